/*
 * A compact picker for one thesaurus row. A read-only field shows the row's name, and the two
 * buttons set the value through the inherited change method. "..." sets the row picked in
 * thSearchPanel, and "x" sets an empty clone made by the agent. showVO redraws the name from the
 * current value object.
 */
package bellarel.ns;

import itd.dt.dtException;
import itd.dt.requests.dtVO;
import itd.th.forms.thSearchPanel;
import itd.th.gui.thAgentStub;
import itd.th.thAgent;
import itd.th.vo.ThClass;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.vms.misha.Messenger;

/**
 * Shows the name of one row of a thesaurus; "..." picks another from a search dialog, "x"
 * clears it.
 */
public class nsNameStub extends thAgentStub<thAgent<?>>
{
	private final JTextField _name = new JTextField(16);
	private final JButton _pick = new JButton("...");
	private final JButton _clear = new JButton("x");
	private String _itemName;

	public nsNameStub()
	{
		super(new BorderLayout());
		_name.setEditable(false);
		add(_name, BorderLayout.CENTER);
		JPanel mButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		mButtons.add(_pick);
		mButtons.add(_clear);
		add(mButtons, BorderLayout.EAST);
		_pick.addActionListener(e -> {
			// A cancelled search returns null and leaves the value unchanged.
			dtVO mPicked = thSearchPanel.pick(this, getThAgent(), _itemName);
			if (mPicked != null)
				change(mPicked);
		});
		_clear.addActionListener(e -> {
			try {
				// Clearing a stub that already holds no value does nothing; otherwise an empty
				// value object is set instead of null.
				if (getValue() != null)
					change(getThAgent().createEmptyVOClone());
			} catch (dtException x) {
				Messenger.ShowError(x);
			}
		});
	}

	/** What the row is, as the search dialog's title. */
	public void setItemName(String pItemName)
	{
		_itemName = pItemName;
		setToolTipText(pItemName);
	}

	@Override
	public void setEditable(boolean pEditable)
	{
		super.setEditable(pEditable);
		// Both buttons follow the editable state, so a read-only stub cannot be changed through
		// them.
		_pick.setEnabled(pEditable);
		_clear.setEnabled(pEditable);
	}

	@Override
	protected void showVO()
	{
		try {
			dtVO mVO = getVO();
			// A null row, or one without a primary key, shows an empty field. A row with a key but
			// no name shows the key, for example #17.
			Object mName = mVO == null || mVO.getPrimaryKey() == null ? "" : mVO.getProp(ThClass.FLD_NAME);
			_name.setText(mName == null ? "#" + mVO.getPrimaryKey() : mName.toString());
		} catch (dtException e) {
			// A read failure is shown in the name field itself, not in a dialog.
			_name.setText(e.getMessage());
		}
	}
}
