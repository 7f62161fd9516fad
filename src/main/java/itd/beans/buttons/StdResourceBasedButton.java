package itd.beans.buttons;

import bellarel.util.texts;

/**
 * A button whose text is the resource itd.beans.buttons.StdButton.A button whose text is the resource StdButton.&lt;suffix&gt;; the suffix is OK unless set.lt;suffixA button whose text is the resource StdButton.&lt;suffix&gt;; the suffix is OK unless set.gt;.text; the suffix is OK
 * unless set.
 */
public class StdResourceBasedButton extends StdButton
{
	private String _suffix = "OK";

	public StdResourceBasedButton()
	{
		setText(null);
	}

	public void setSuffix(String pSuffix)
	{
		_suffix = pSuffix;
		setText(null);
	}

	/** The text always comes from the resources. */
	@Override
	public void setText(String pText)
	{
		super.setText(_suffix == null ? pText : texts.getString("itd.beans.buttons.StdButton." + _suffix + ".text"));
	}
}
