package bellarel.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The program's texts, from the bellarel-texts bundle; a missing key shows as itself. */
public class texts
{
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("bellarel-texts");

	public static String getString(String pKey)
	{
		try {
			return BUNDLE.getString(pKey);
		} catch (MissingResourceException e) {
			return pKey;
		}
	}
}
