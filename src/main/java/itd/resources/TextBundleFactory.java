/*
 * Wraps a class-path ResourceBundle, loaded for the default locale, as a TextBundle whose
 * getString and getKeys read straight through to it.
 */
package itd.resources;

import java.util.ResourceBundle;
import java.util.Set;

/** Text bundles of the class path, by name. */
public class TextBundleFactory
{
	public static TextBundle getTextBundle(String pName)
	{
		ResourceBundle mBundle = ResourceBundle.getBundle(pName);
		return new TextBundle() {
			public String getString(String pKey) { return mBundle.getString(pKey); }

			public Set<String> getKeys() { return mBundle.keySet(); }
		};
	}
}
