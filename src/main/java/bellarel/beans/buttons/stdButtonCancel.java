/*
 * A cancel button: the library's resource-based button with look 3 and suffix CANCEL.
 */
package bellarel.beans.buttons;

import itd.beans.buttons.StdResourceBasedButton;

public class stdButtonCancel extends StdResourceBasedButton
{
	public stdButtonCancel()
	{
		setPredefinedLook(3);
		setSuffix("CANCEL");
	}
}
