/*
 * A popup holding one text field, placed under a given component. popup fills the field and shows
 * it, and Enter parses the rate and passes it to the editor's setCurrencyRate.
 */
package bellarel.forms;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.vms.misha.Messenger;

import bellarel.util.texts;

/** Edits the currency rate of a work order under its label; Enter hands the new rate to the editor. */
public class WOrderEditorCurrencyRatePopup extends JPopupMenu
{
	private final WOrderEditor editor;
	private final JComponent invoker;
	private final JTextField rate = new JTextField(8);

	public WOrderEditorCurrencyRatePopup(WOrderEditor pEditor, JComponent pInvoker)
	{
		editor = pEditor;
		invoker = pInvoker;
		add(rate);
		rate.addActionListener(e -> {
			try {
				// A comma is accepted as the decimal separator, so " 1,25 " becomes 1.25. A parse
				// failure shows a message and leaves the popup open for correction.
				Double mRate = Double.valueOf(rate.getText().trim().replace(',', '.'));
				setVisible(false);
				editor.setCurrencyRate(mRate, false);
			} catch (NumberFormatException x) {
				Messenger.ShowMessage(texts.getString("bellarel.WOrderEditorCurrencyRatePopup.badRate"));
			}
		});
	}

	public void popup(String pText)
	{
		rate.setText(pText);
		// Shown at the invoker's lower edge, so the field appears directly under it.
		show(invoker, 0, invoker.getHeight());
		rate.requestFocusInWindow();
	}
}
