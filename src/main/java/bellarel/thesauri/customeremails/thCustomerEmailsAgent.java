/*
 * Lists one customer's e-mail addresses: the customer id set beforehand becomes a mandatory
 * equality option on every search, and the address is shown as a table column.
 */
package bellarel.thesauri.customeremails;

import itd.dt.vo.dtField;
import itd.th.locate.bool.thBooleanEqual;
import itd.th.locate.thLocateOptionsSet;
import itd.th.vo.ThClass;

import bellarel.ejb3.entity.CustomerEmailEntity;
import bellarel.thesauri.thBellarelAgent;

/** A customer's e-mail addresses; set the customer id before any search. */
public class thCustomerEmailsAgent extends thBellarelAgent<ThClass<CustomerEmailEntity>>
{
	private Integer _customerId;

	public Integer getCustomerId() { return _customerId; }

	public void setCustomerId(Integer pCustomerId) { _customerId = pCustomerId; }

	@Override
	public thLocateOptionsSet getMandatoryOptions()
	{
		thLocateOptionsSet mOptions = super.getMandatoryOptions();
		mOptions.add(thBooleanEqual.getInstanceIfExists(this, "customerId", _customerId, true));
		return mOptions;
	}

	@Override
	public void defineVOArrayColumns()
	{
		// The e-mail column is registered before the inherited columns are defined, so it is the
		// first one added.
		addVOArrayColumn("bellarel.CustomerEditor.Email", new dtField(getVOClass(), "email", String.class), 100, 250, 500, true);
		super.defineVOArrayColumns();
	}
}
