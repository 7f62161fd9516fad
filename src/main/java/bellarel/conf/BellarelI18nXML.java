package bellarel.conf;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.RuleBasedNumberFormat;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * The language settings of the documents, from bellarel-i18n.xml on the class path: the locale,
 * the date format and, per currency alias, the names of its units and subunits.
 */
public class BellarelI18nXML
{
	/** A currency as its amounts are written out in words. */
	public class Currency
	{
		private final String alias;

		Currency(String pAlias) { alias = pAlias; }

		/** Example: 1234.5 USD gives "one thousand two hundred thirty-four dollars 50 cents". */
		public String spell(double pAmount)
		{
			long mCents = Math.round(pAmount * 100);
			long mUnits = mCents / 100;
			String mSubunits = String.format("%02d", mCents % 100);
			return new RuleBasedNumberFormat(locale, RuleBasedNumberFormat.SPELLOUT).format(mUnits) + " " +
					new MessageFormat(settings.getProperty("currency." + alias + ".units"), locale).format(new Object[] {mUnits}) + " " +
					mSubunits + " " + new MessageFormat(settings.getProperty("currency." + alias + ".subunits"), locale).format(new Object[] {mCents % 100});
		}
	}

	private static BellarelI18nXML INSTANCE;

	private final Properties settings = new Properties();
	private final Locale locale;

	private BellarelI18nXML()
	{
		try (InputStream mIn = BellarelI18nXML.class.getResourceAsStream("/bellarel-i18n.xml")) {
			settings.loadFromXML(mIn);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		locale = Locale.forLanguageTag(settings.getProperty("locale"));
	}

	public static synchronized BellarelI18nXML getIntance()
	{
		if (INSTANCE == null)
			INSTANCE = new BellarelI18nXML();
		return INSTANCE;
	}

	public String formatDate(Date pDate)
	{
		return new SimpleDateFormat(settings.getProperty("dateFormat"), locale).format(pDate);
	}

	public Currency getCurrency(String pAlias)
	{
		return new Currency(pAlias);
	}
}
