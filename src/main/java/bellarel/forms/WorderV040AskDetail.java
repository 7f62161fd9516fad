package bellarel.forms;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import bellarel.util.texts;

/**
 * Asks, for a new order, whether its detail comes from the catalogue (button 1) or is typed
 * (button 2). Closing the window counts as button 1.
 */
public class WorderV040AskDetail extends JDialog
{
	private int buttonNo = 1;

	public WorderV040AskDetail(WOrderEditor pParent)
	{
		super(pParent, texts.getString("bellarel.WorderV040AskDetail.title"), true);
		JPanel mButtons = new JPanel(new FlowLayout());
		for (int i = 1; i <= 2; i++) {
			int mNo = i;
			JButton mButton = new JButton(texts.getString("bellarel.WorderV040AskDetail.button" + i));
			mButton.addActionListener(e -> {
				buttonNo = mNo;
				dispose();
			});
			mButtons.add(mButton);
		}
		getContentPane().add(new JLabel(texts.getString("bellarel.WorderV040AskDetail.question"), JLabel.CENTER), "North");
		getContentPane().add(mButtons, "South");
		pack();
		setLocationRelativeTo(pParent);
		setVisible(true);
	}

	public int getButtonNo() { return buttonNo; }
}
