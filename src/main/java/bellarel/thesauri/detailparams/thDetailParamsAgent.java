/*
 * Lists detail parameters in id order, narrowed by a detail, a work item, or both, each taken from
 * a field set beforehand. The detail is an equality option; the work item adds a subquery that
 * keeps only parameters named, as RATIO_PARAMETER_DETAILPARAM parameters, by the calculator of one
 * of the work item's operations.
 */
package bellarel.thesauri.detailparams;

import itd.th.locate.bool.thBooleanEqual;
import itd.th.locate.thLocateOption;
import itd.th.locate.thLocateOptionsSet;
import itd.th.vo.ThClass;

import java.util.List;

import bellarel.ejb3.entity.DetailParamEntity;
import bellarel.ratio.BellarelRatioCalculatorsLoader;
import bellarel.thesauri.thBellarelAgent;

/** The parameters of a detail, or those that a work item's calculators read. */
public class thDetailParamsAgent extends thBellarelAgent<ThClass<DetailParamEntity>>
{
	private Integer _detailId;
	private Integer _workitemId;

	public void setDetailId(Integer pDetailId) { _detailId = pDetailId; }

	public void setWorkitemId(Integer pWorkitemId) { _workitemId = pWorkitemId; }

	@Override
	public thLocateOptionsSet getMandatoryOptions()
	{
		thLocateOptionsSet mOptions = super.getMandatoryOptions();
		mOptions.add(thBooleanEqual.getInstanceIfExists(this, "detailId", _detailId, false));
		// Added only when a work item is set; the two placeholders bind in order to the work item
		// id and then the parameter type, so the adds must match that order.
		if (_workitemId != null)
			mOptions.add(new thLocateOption() {
				public String getCondition(List<Object> pParameters)
				{
					pParameters.add(_workitemId);
					pParameters.add(BellarelRatioCalculatorsLoader.RATIO_PARAMETER_DETAILPARAM);
					// Ratio parameter and operation rows that carry an originalId are left out;
					// only rows whose originalId is null count.
					return "id IN (SELECT rp.parameterId FROM ratioparameters rp JOIN operations o ON o.ratioCalculatorId = rp.ratioCalculatorId" +
							" WHERE o.workItemId = ? AND rp.parameterTypeId = ? AND rp.originalId IS NULL AND o.originalId IS NULL)";
				}
			});
		return mOptions;
	}

	@Override
	protected String getOrderFields() { return "id"; }
}
