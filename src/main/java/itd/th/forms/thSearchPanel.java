package itd.th.forms;

import itd.beans.buttons.StdResourceBasedButton;
import itd.dt.dtException;
import itd.dt.requests.dtCalcField;
import itd.dt.requests.dtRequestTally;
import itd.dt.requests.dtResultSet;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.th.gui.thItemEditDialog;
import itd.th.security.thAction;
import itd.th.thAgent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.vms.misha.Messenger;

import bellarel.util.texts;

/**
 * The rows of an agent in a table, with buttons that create, edit and delete a row through the
 * agent's editor, and one that closes the search with the selected row. Each change is told to
 * the action listeners, each selection to the selected-VO listeners.
 */
public class thSearchPanel extends JPanel
{
	/**
	 * Told each time the table's selection settles, with the rows selected at that moment.
	 */
	public interface SelectedVOListener extends EventListener
	{
		void selectedVOChanged(SelectedVOEvent event);
	}

	public static class SelectedVOEvent extends EventObject
	{
		/**
		 * A new array built when the event was made, so later selection changes do not alter it.
		 */
		private final dtVOArray _selected;

		SelectedVOEvent(Object pSource, dtVOArray pSelected)
		{
			super(pSource);
			_selected = pSelected;
		}

		public dtVOArray getSelectedVOArray() { return _selected; }
	}

	private thAgent _agent;
	/**
	 * The rows the model shows; locate replaces it and then tells the table.
	 */
	private dtVOArray _array = new dtVOArray();
	/**
	 * Holds _array under a new tally, rebuilt by each locate, for callers that want the rows as a
	 * request answer.
	 */
	private dtResultSet _resultSet = new dtResultSet();
	/**
	 * When set, a committed create also fires close, but only while the select button is showing.
	 */
	private boolean _closeAfterCreate = true;
	/**
	 * When set, a double click presses the select button if it is visible; otherwise a double
	 * click edits the row.
	 */
	private boolean _selectItemCommit = true;
	private final Model _model = new Model();
	private final JTable _table = new JTable(_model);
	private final StdResourceBasedButton _create = button("CREATE", this::createItem);
	private final StdResourceBasedButton _edit = button("EDIT", this::editItem);
	private final StdResourceBasedButton _delete = button("DELETE", this::deleteItem);
	/**
	 * Select only fires close; the listener decides what to do with the selection, as pick does.
	 */
	private final StdResourceBasedButton _close = button("SELECT", () -> fire("close"));

	private class Model extends AbstractTableModel
	{
		/**
		 * Without an agent the table has no columns, so the model can be queried before init.
		 */
		private List<thAgent.thColumn> columns() { return _agent == null ? List.of() : _agent.getVOArrayColumns(); }

		public int getRowCount() { return _array.size(); }

		public int getColumnCount() { return columns().size(); }

		/**
		 * Header text comes from the column's caption key in the texts bundle.
		 */
		public String getColumnName(int pColumn) { return texts.getString(columns().get(pColumn).captionKey); }

		public Object getValueAt(int pRow, int pColumn)
		{
			thAgent.thColumn mColumn = columns().get(pColumn);
			try {
				// A calculated field derives its value from the row's VO; any other field is read
				// as a property of that row.
				return mColumn.field instanceof dtCalcField ? ((dtCalcField) mColumn.field).calculateValue(_array.get(pRow))
						: _array.get(pRow).getProp(mColumn.field);
			} catch (dtException e) {
				// A read failure shows its message in the cell in place of a value.
				return e.getMessage();
			}
		}
	}

	public thSearchPanel()
	{
		super(new BorderLayout());
		add(new JScrollPane(_table), BorderLayout.CENTER);
		JPanel mButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		mButtons.add(_create);
		mButtons.add(_edit);
		mButtons.add(_delete);
		mButtons.add(_close);
		add(mButtons, BorderLayout.SOUTH);
		// Fires only once a selection gesture ends, so dragging over rows gives one event, not one
		// per row.
		_table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting())
				for (SelectedVOListener mListener : listenerList.getListeners(SelectedVOListener.class))
					mListener.selectedVOChanged(new SelectedVOEvent(this, getSelectedVOArray()));
		});
		_table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
					(_selectItemCommit && _close.isVisible() ? _close : _edit).doClick();
			}
		});
	}

	/**
	 * Makes a button whose suffix selects its resources and whose click runs the action.
	 */
	private static StdResourceBasedButton button(String pSuffix, Runnable pAction)
	{
		StdResourceBasedButton mButton = new StdResourceBasedButton();
		mButton.setSuffix(pSuffix);
		mButton.addActionListener(e -> pAction.run());
		return mButton;
	}

	public void init(thAgent pAgent)
	{
		_agent = pAgent;
		// Visibility is worked out again here because the access check depends on the agent just
		// set.
		setCreateItemEnabled(true);
		setEditItemEnabled(true);
		setDeleteItemEnabled(true);
		// Makes the table rebuild its column model from the agent's columns, which must happen
		// before the widths below are applied.
		_model.fireTableStructureChanged();
		for (int i = 0; i < _model.getColumnCount(); i++) {
			thAgent.thColumn mColumn = _model.columns().get(i);
			// A hidden column gets zero minimum, preferred and maximum width, so it takes no space
			// but stays in the model.
			_table.getColumnModel().getColumn(i).setMinWidth(mColumn.visible ? mColumn.minWidth : 0);
			_table.getColumnModel().getColumn(i).setPreferredWidth(mColumn.visible ? mColumn.preferredWidth : 0);
			_table.getColumnModel().getColumn(i).setMaxWidth(mColumn.visible ? mColumn.maxWidth : 0);
		}
	}

	public thAgent getAgent() { return _agent; }

	/** Reads the agent's rows again. */
	public void locate()
	{
		try {
			// On failure the error is shown and the table empties rather than keeping the old
			// rows.
			_array = _agent.locateThesauri();
		} catch (dtException e) {
			Messenger.ShowError(e);
			_array = new dtVOArray();
		}
		_resultSet = new dtResultSet();
		// A new tally each time, and the only key in the set.
		_resultSet.put(new dtRequestTally(), _array);
		_model.fireTableDataChanged();
	}

	public dtVOArray getVOArray() { return _array; }

	public dtResultSet getResultSet() { return _resultSet; }

	public dtVOArray getSelectedVOArray()
	{
		dtVOArray mSelected = new dtVOArray();
		for (int mRow : _table.getSelectedRows())
			mSelected.add(_array.get(_table.convertRowIndexToModel(mRow)));
		return mSelected;
	}

	public void setSelectedItem(dtVO pVO)
	{
		// Matches by primary key because the VOs after locate are new objects; each match replaces
		// the selection, so with duplicate keys the last match wins, and a null VO selects
		// nothing.
		for (int i = 0; i < _array.size(); i++)
			if (pVO != null && Objects.equals(_array.get(i).getPrimaryKey(), pVO.getPrimaryKey()))
				_table.setRowSelectionInterval(i, i);
	}

	public void setCloseAfterCreate(boolean pClose) { _closeAfterCreate = pClose; }

	public void setSelectItemCommit(boolean pCommit) { _selectItemCommit = pCommit; }

	/** Create, edit and delete show only while the agent may change its rows. */
	public void setCreateItemEnabled(boolean pEnabled) { _create.setVisible(pEnabled && mayModify()); }

	public void setEditItemEnabled(boolean pEnabled) { _edit.setVisible(pEnabled && mayModify()); }

	public void setDeleteItemEnabled(boolean pEnabled) { _delete.setVisible(pEnabled && mayModify()); }

	/**
	 * Without an agent every button may show; with one, the MODIFY_TH right decides.
	 */
	private boolean mayModify() { return _agent == null || _agent.hasAccess(thAction.MODIFY_TH); }

	public void setCloseItemEnabled(boolean pEnabled) { _close.setVisible(pEnabled); }

	public void addSelectedVOListener(SelectedVOListener pListener) { listenerList.add(SelectedVOListener.class, pListener); }

	public void addActionListener(ActionListener pListener) { listenerList.add(ActionListener.class, pListener); }

	public void removeActionListener(ActionListener pListener) { listenerList.remove(ActionListener.class, pListener); }

	public ActionListener[] getActionListeners() { return listenerList.getListeners(ActionListener.class); }

	private void fire(String pCommand)
	{
		for (ActionListener mListener : getActionListeners())
			mListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, pCommand));
	}

	/**
	 * Opens the editor on a clone of the agent, for pKey or for a new row when it is null; only a
	 * committed edit reads the rows again, reselects the edited VO and fires pCommand.
	 */
	private void open(Object pKey, String pCommand)
	{
		try {
			thItemEditDialog mEditor = _agent.getItemEditDialog();
			mEditor.openThrowable(_agent.cloneAgent(), SwingUtilities.getWindowAncestor(this), pKey);
			if (mEditor.isCommitted()) {
				locate();
				setSelectedItem(mEditor.getVO());
				fire(pCommand);
				// After a create, the search can close at once on the new row, which
				// setSelectedItem has just selected.
				if (pCommand.equals("create") && _closeAfterCreate && _close.isVisible())
					fire("close");
			}
		} catch (dtException e) {
			Messenger.ShowError(e);
		}
	}

	private void createItem() { open(null, "create"); }

	private void editItem()
	{
		dtVOArray mSelected = getSelectedVOArray();
		// Editing needs exactly one selected row; otherwise nothing happens.
		if (mSelected.size() == 1)
			open(mSelected.get(0).getPrimaryKey(), "edit");
	}

	private void deleteItem()
	{
		dtVOArray mSelected = getSelectedVOArray();
		// One confirmation covers all selected rows.
		if (mSelected.size() > 0 && Messenger.ShowConfirmWarning(texts.getString("thSearchPanel.confirmDelete"))) {
			try {
				// Stops at the first failing delete; the rows are read again either way, so the
				// table shows what was really deleted.
				for (dtVO mVO : mSelected)
					_agent.delete(mVO);
			} catch (dtException e) {
				Messenger.ShowError(e);
			}
			locate();
			fire("delete");
		}
	}

	/** A modal search of the agent's rows; the row closed with, or null. */
	public static dtVO pick(Component pParent, thAgent pAgent, String pTitle)
	{
		// The dialog is modal, so setVisible below blocks until the close listener disposes it or
		// the user shuts it.
		JDialog mDialog = new JDialog(SwingUtilities.getWindowAncestor(pParent), pTitle == null ? texts.getString("thSearchPanel.title") : pTitle,
				JDialog.DEFAULT_MODALITY_TYPE);
		thSearchPanel mPanel = new thSearchPanel();
		mPanel.init(pAgent);
		mPanel.setSelectItemCommit(true);
		// A one-element array lets the listener lambda hand the chosen row back.
		dtVO[] mPicked = new dtVO[1];
		mPanel.addActionListener(e -> {
			// Closes only with exactly one selected row; pressing Select with none or several
			// leaves the dialog open.
			if (e.getActionCommand().equals("close") && mPanel.getSelectedVOArray().size() == 1) {
				mPicked[0] = mPanel.getSelectedVOArray().get(0);
				mDialog.dispose();
			}
		});
		mPanel.locate();
		// Preselects the row whose primary key matches the agent's current VO.
		mPanel.setSelectedItem(pAgent.getVOClone());
		mDialog.getContentPane().add(mPanel);
		mDialog.setSize(600, 400);
		mDialog.setLocationRelativeTo(pParent);
		mDialog.setVisible(true);
		// Null when the dialog was shut without a choice.
		return mPicked[0];
	}
}
