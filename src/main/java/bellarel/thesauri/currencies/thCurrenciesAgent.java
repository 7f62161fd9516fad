package bellarel.thesauri.currencies;

import itd.dt.dtException;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.th.vo.ThClass;

import org.vms.misha.Messenger;

import bellarel.ejb3.entity.CurrencyEntity;
import bellarel.thesauri.thBellarelAgent;

/** Currencies with their rates: order currency units per unit of the base currency. */
public class thCurrenciesAgent extends thBellarelAgent<ThClass<CurrencyEntity>>
{
	@Override
	protected String getOrderFields() { return "id"; }

	/** The currency of new orders: the first one; null when there is none. */
	public static dtVO getDefaultCurrency()
	{
		try {
			dtVOArray mCurrencies = new thCurrenciesAgent().locateThesauri();
			return mCurrencies.size() == 0 ? null : mCurrencies.get(0);
		} catch (dtException e) {
			Messenger.ShowError(e);
			return null;
		}
	}
}
