package bellarel.thesauri.components;

import itd.dt.dtIntegerComponent;
import itd.dt.vo.dtField;
import itd.th.gui.thItemEditDialog;
import itd.th.locate.bool.thBooleanEqual;
import itd.th.locate.thLocateOptionsSet;
import itd.th.security.thAction;
import itd.th.vo.ThClass;

import bellarel.ejb3.entity.CustomerComponentEntity;
import bellarel.thesauri.thBellarelAgent;

/** The parts that the customer brought for one order; a closed order's parts are not changed. */
public class thCustomerComponentAgent extends thBellarelAgent<ThClass<CustomerComponentEntity>>
{
	private Integer _worderId;

	public void setWOrderId(Integer pWorderId) { _worderId = pWorderId; }

	/** The order's closed status. */
	public void setStatus(boolean pClosed) { setAccess(thAction.MODIFY_TH, !pClosed); }

	@Override
	public thLocateOptionsSet getMandatoryOptions()
	{
		thLocateOptionsSet mOptions = super.getMandatoryOptions();
		mOptions.add(thBooleanEqual.getInstanceIfExists(this, "worderId", _worderId, true));
		return mOptions;
	}

	@Override
	public void defineVOArrayColumns()
	{
		super.defineVOArrayColumns();
		addVOArrayColumn("bellarel.CustomerComponents.TableCaption.quantity", new dtField(getVOClass(), "quantity", Integer.class), 50, 80, 150, true);
	}

	/** A new part belongs to this agent's order. */
	@Override
	public thItemEditDialog getItemEditDialog()
	{
		thItemEditDialog mEditor = super.getItemEditDialog();
		mEditor.addHiddenComponent(new dtIntegerComponent("dt_worderId")).setDefaultValue(_worderId);
		return mEditor;
	}
}
