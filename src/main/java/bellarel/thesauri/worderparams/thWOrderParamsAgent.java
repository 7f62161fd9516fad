/*
 * Lists the detail parameter values stored for one work order, in id order; the order id set
 * through setWorderId is added as a mandatory equality option on every search. RationingParameters
 * and WOrderParamEditorPanel both set the order id and then call locateThesauriAllParameters.
 */
package bellarel.thesauri.worderparams;

import itd.dt.dtException;
import itd.dt.requests.dtVOArray;
import itd.th.locate.bool.thBooleanEqual;
import itd.th.locate.thLocateOptionsSet;
import itd.th.vo.ThClass;

import bellarel.ejb3.entity.WOrderParamEntity;
import bellarel.thesauri.thBellarelAgent;

/** The detail parameter values of one work order. */
public class thWOrderParamsAgent extends thBellarelAgent<ThClass<WOrderParamEntity>>
{
	private Integer _worderId;

	public void setWorderId(Integer pWorderId) { _worderId = pWorderId; }

	@Override
	public thLocateOptionsSet getMandatoryOptions()
	{
		thLocateOptionsSet mOptions = super.getMandatoryOptions();
		mOptions.add(thBooleanEqual.getInstanceIfExists(this, "worderId", _worderId, true));
		return mOptions;
	}

	@Override
	protected String getOrderFields() { return "id"; }

	/** Every parameter value of the order, whatever its detail. */
	public dtVOArray locateThesauriAllParameters() throws dtException
	{
		return locateThesauri();
	}
}
