/*
 * Gives the stock accounting texts from the storacc-texts bundle on the class path.
 */
package itd.storacc;

import itd.resources.TextBundle;
import itd.resources.TextBundleFactory;

public class StoraccPackageManager
{
	public static TextBundle getTextBundle() { return TextBundleFactory.getTextBundle("storacc-texts"); }
}
