package bellarel.thesauri.workitems;

import itd.th.locate.bool.thBooleanEqual;
import itd.th.locate.thLocateOptionsSet;
import itd.th.vo.ThClass;

import bellarel.ejb3.entity.WorkItemEntity;
import bellarel.thesauri.thBellarelAgent;

/** Work items, the priced jobs of a detail, from version 4000 on. */
public class thWorkItemsAgent extends thBellarelAgent<ThClass<WorkItemEntity>>
{
	private Integer _detailId;

	/** Only the work items of the detail; null for all. */
	public void setDetailId(Integer pDetailId) { _detailId = pDetailId; }

	@Override
	public thLocateOptionsSet getMandatoryOptions()
	{
		thLocateOptionsSet mOptions = super.getMandatoryOptions();
		mOptions.add(thBooleanEqual.getInstanceIfExists(this, "detailId", _detailId, false));
		return mOptions;
	}
}
