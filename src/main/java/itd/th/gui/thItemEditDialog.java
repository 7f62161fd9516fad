package itd.th.gui;

import itd.beans.buttons.StdResourceBasedButton;
import itd.dt.dtException;
import itd.dt.dtHiddenCarryingComponent;
import itd.dt.gui.DtEventListener;
import itd.dt.requests.dtCalcField;
import itd.dt.requests.dtVO;
import itd.th.thAgent;
import itd.th.thItemEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.vms.misha.Messenger;

import bellarel.util.texts;

/**
 * The modal editor of one row of a thesaurus. Its components are bound to the row by the agent's
 * mapper; OK checks them (validateFields), lets the subclass finish them (commitUserData) and
 * commits the row. Without components of its own it shows a text field for each column.
 */
public class thItemEditDialog extends JDialog implements thItemEditor
{
	/** A typed value that cannot be taken; its data is the message for the user. */
	public static class thParseException extends Exception
	{
		public thParseException(String pData) { super(pData); }

		public String getData() { return getMessage(); }
	}

	private final JPanel _content = new JPanel();
	private final JPanel _hidden = new JPanel();
	private final List<DtEventListener> _listeners = new ArrayList<>();
	private thAgent _agent;
	private boolean _committed;

	public thItemEditDialog()
	{
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().add(_content, BorderLayout.CENTER);
		JPanel mSouth = new JPanel(new BorderLayout());
		JPanel mButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		StdResourceBasedButton mOk = new StdResourceBasedButton();
		StdResourceBasedButton mCancel = new StdResourceBasedButton();
		mCancel.setSuffix("CANCEL");
		mOk.addActionListener(e -> ok());
		mCancel.addActionListener(e -> dispose());
		mButtons.add(mOk);
		mButtons.add(mCancel);
		mSouth.add(mButtons, BorderLayout.EAST);
		mSouth.add(_hidden, BorderLayout.WEST);
		getContentPane().add(mSouth, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(mOk);
	}

	public JPanel getItemEditContentPane() { return _content; }

	public <T extends dtHiddenCarryingComponent> T addHiddenComponent(T pComponent)
	{
		_hidden.add(pComponent);
		return pComponent;
	}

	public void addDtEventListener(DtEventListener pListener) { _listeners.add(pListener); }

	public thAgent getAgent() { return _agent; }

	public dtVO getVO() { return _agent.getVOClone(); }

	/** Whether OK stored the row. */
	public boolean isCommitted() { return _committed; }

	protected boolean validateFields() { return true; }

	/** Last changes to the components before they are reaped; false keeps the dialog open. */
	protected boolean commitUserData() { return true; }

	/** Opens the editor on the row of the key, or on a new row for null, and waits until it closes. */
	public void openThrowable(thAgent pAgent, Window pParent, Object pPrimaryKey) throws dtException
	{
		_agent = pAgent;
		if (_content.getComponentCount() == 0) {
			_content.setLayout(new GridLayout(0, 2, 5, 5));
			for (Object mColumn : pAgent.getVOArrayColumns()) {
				thAgent.thColumn mCol = (thAgent.thColumn) mColumn;
				if (mCol.field.getName().equals("id") || mCol.field instanceof dtCalcField)
					continue;
				_content.add(new JLabel(texts.getString(mCol.captionKey)));
				JTextField mField = new JTextField(20);
				mField.setName("dt_" + mCol.field.getName());
				_content.add(mField);
			}
		}
		pAgent.getMapper().setContainer(getContentPane());
		for (DtEventListener mListener : _listeners)
			pAgent.getMapper().addDtEventListener(mListener);
		pAgent.initByKey(pPrimaryKey);
		pack();
		setLocationRelativeTo(pParent);
		setVisible(true);
	}

	private void ok()
	{
		if (validateFields() && commitUserData()) {
			try {
				_agent.commit();
				_committed = true;
				dispose();
			} catch (dtException e) {
				Messenger.ShowError(e);
			}
		}
	}

	/** The text as a whole number from pMin up to pMax; empty text is pDefault when no message is given. */
	protected Integer parseInteger(String pText, String pMessage, int pMin, Integer pMax, int pDefault) throws thParseException
	{
		return check(pText, pMessage, pMin, pMax, pDefault, Integer::valueOf).intValue();
	}

	/** The text as a number from pMin up to pMax; empty text is pDefault when no message is given. */
	protected Double parseDouble(String pText, String pMessage, double pMin, Double pMax, double pDefault) throws thParseException
	{
		return check(pText, pMessage, pMin, pMax, pDefault, t -> Double.valueOf(t.replace(',', '.'))).doubleValue();
	}

	private Number check(String pText, String pMessage, Number pMin, Number pMax, Number pDefault,
			java.util.function.Function<String, Number> pParser) throws thParseException
	{
		if ((pText == null || pText.trim().isEmpty()) && pMessage == null)
			return pDefault;
		try {
			Number mValue = pParser.apply(pText.trim());
			if (mValue.doubleValue() < pMin.doubleValue() || pMax != null && mValue.doubleValue() > pMax.doubleValue())
				throw new thParseException(pMessage);
			return mValue;
		} catch (NumberFormatException | NullPointerException e) {
			throw new thParseException(pMessage);
		}
	}
}
