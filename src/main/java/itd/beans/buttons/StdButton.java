package itd.beans.buttons;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;

/** A button in one of the program's predefined looks: 1 small, 3 a dialog's standard button. */
public class StdButton extends JButton
{
	public void setPredefinedLook(int pLook)
	{
		setMargin(pLook == 1 ? new Insets(1, 4, 1, 4) : new Insets(2, 14, 2, 14));
		setMinimumSize(pLook == 1 ? null : new Dimension(90, 25));
	}
}
