/*
 * An OK button: the library's resource-based button with look 3 and no suffix set.
 */
package bellarel.beans.buttons;

import itd.beans.buttons.StdResourceBasedButton;

public class stdButtonOk extends StdResourceBasedButton
{
	public stdButtonOk()
	{
		setPredefinedLook(3);
	}
}
