/*
 * Lists the detail parameter values that belong to one auto engine, in id order. The engine id set
 * through setAutoEngineId is added as a mandatory equality option to every search, so it must be
 * set before locateThesauriAllParameters is called.
 */
package bellarel.thesauri.autoengineparams;

import itd.dt.dtException;
import itd.dt.requests.dtVOArray;
import itd.th.locate.bool.thBooleanEqual;
import itd.th.locate.thLocateOptionsSet;
import itd.th.vo.ThClass;

import bellarel.ejb3.entity.AutoEngineParamEntity;
import bellarel.thesauri.thBellarelAgent;

/** The detail parameter values that one auto engine brings. */
public class thAutoEngineParamsAgent extends thBellarelAgent<ThClass<AutoEngineParamEntity>>
{
	private Integer _autoEngineId;

	public void setAutoEngineId(Integer pAutoEngineId) { _autoEngineId = pAutoEngineId; }

	@Override
	public thLocateOptionsSet getMandatoryOptions()
	{
		thLocateOptionsSet mOptions = super.getMandatoryOptions();
		mOptions.add(thBooleanEqual.getInstanceIfExists(this, "autoEngineId", _autoEngineId, true));
		return mOptions;
	}

	@Override
	protected String getOrderFields() { return "id"; }

	public dtVOArray locateThesauriAllParameters() throws dtException
	{
		// Runs the agent's ordinary search under the mandatory options above.
		return locateThesauri();
	}
}
