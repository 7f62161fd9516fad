package bellarel;

import itd.dt.dtUtil;

import javax.naming.NamingException;

import bellarel.ejb.remote.SmsService;

public class BellaRelUtils
{
	/** Whether the SMS service can send now; false when it cannot be reached. */
	public static boolean isSmsProviderAvailable()
	{
		try {
			return ((SmsService) dtUtil.remoteLookupJNDI(SmsService.JNDI_NAME)).isProviderAvailable();
		} catch (NamingException e) {
			return false;
		}
	}

	/**
	 * The price (VAT included) made to hold a whole-cent price without VAT. Example: with VAT 20,
	 * 100.01 gives 100.01 less VAT 83.34, and back 100.01.
	 */
	public static Double roundPriceWithVAT(double pPrice)
	{
		double mRate = 1 + Application.getVAT() / 100;
		return Math.round(Math.round(pPrice / mRate * 100) / 100.0 * mRate * 100) / 100.0;
	}
}
