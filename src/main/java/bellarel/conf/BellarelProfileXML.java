package bellarel.conf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The shop's profile, from bellarel-profile.xml on the class path; each entry can be overridden
 * by a system property of the same name.
 */
public class BellarelProfileXML
{
	public enum NumerationType { NONE, SEQUENTIALLY }

	private static BellarelProfileXML INSTANCE;

	private final Properties _profile = new Properties();

	private BellarelProfileXML()
	{
		try (InputStream mIn = BellarelProfileXML.class.getResourceAsStream("/bellarel-profile.xml")) {
			_profile.loadFromXML(mIn);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized BellarelProfileXML getIntance()
	{
		if (INSTANCE == null)
			INSTANCE = new BellarelProfileXML();
		return INSTANCE;
	}

	private String get(String pKey) { return System.getProperty(pKey, _profile.getProperty(pKey)); }

	public OrderProfile.Style getOrderStyle() { return OrderProfile.Style.valueOf(get("orderStyle")); }

	public boolean isCurrencyGlobalRateEditable() { return Boolean.parseBoolean(get("currencyGlobalRateEditable")); }

	public boolean isCurrencyOrderRateEditable() { return Boolean.parseBoolean(get("currencyOrderRateEditable")); }

	public NumerationType getInvoiceNumerationType() { return NumerationType.valueOf(get("invoiceNumeration")); }

	/** Whether orders have a type. */
	public boolean getOrderUseType() { return Boolean.parseBoolean(get("orderUseType")); }

	/** Days given to pay an order. */
	public int getOrderPaymentTimeLimit() { return Integer.parseInt(get("orderPaymentTimeLimit")); }
}
