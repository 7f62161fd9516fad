/*
 * Fills a combo lazily from its agent's current rows and keeps the selection on the agent's row.
 * Unless the combo is required, an empty entry comes first. A user pick is handed to change in the
 * base stub, which may be vetoed. While the stub itself refills or reselects, _showing is set, so
 * the action listener ignores the events that causes. Setting another agent clears _loaded, so the
 * next showing reads that agent's rows.
 */
package itd.th.gui;

import itd.dt.dtException;
import itd.dt.dtRuntimeException;
import itd.dt.requests.dtCalcField;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.dt.requests.dtVOProp;
import itd.dt.vo.dtField;
import itd.th.thAgent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.vms.misha.Messenger;

/**
 * A combo of a thesaurus' rows, each shown by one property. Unless it is required, its first
 * entry is none.
 */
public class thComboBoxPropAliasStub<A extends thAgent> extends thAgentStub<A>
{
	public final JComboBox<Object> comboBox = new JComboBox<>();
	private Class<A> _agentClass;
	/**
	 * Rows are shown by their "name" property until setPropertyAlias or setShownField replaces
	 * this.
	 */
	private dtField _shownField = new dtField(null, "name", Object.class);
	private boolean _required;
	/**
	 * Whether the combo holds the current agent's rows. It stays false after a failed read, so the
	 * next load tries again.
	 */
	private boolean _loaded;
	/**
	 * True while the code itself changes the combo, so that its action events are not taken as
	 * user picks.
	 */
	private boolean _showing;
	private List<dtVOProp> _properties;

	public thComboBoxPropAliasStub()
	{
		super(new BorderLayout());
		add(comboBox, BorderLayout.CENTER);
		comboBox.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> pList, Object pValue, int pIndex, boolean pSelected, boolean pFocus)
			{
				// Each entry is drawn by the text of its shown field rather than by the VO's own
				// toString.
				return super.getListCellRendererComponent(pList, text((dtVO) pValue), pIndex, pSelected, pFocus);
			}
		});
		comboBox.addActionListener(e -> {
			if (!_showing) {
				dtVO mPicked = (dtVO) comboBox.getSelectedItem();
				try {
					// Picking the row the agent already holds does nothing. The empty entry counts
					// as a null key and is offered as an empty VO clone.
					if (!Objects.equals(mPicked == null ? null : mPicked.getPrimaryKey(), getValue()))
						change(mPicked == null ? getThAgent().createEmptyVOClone() : mPicked);
				} catch (dtException x) {
					Messenger.ShowError(x);
				}
			}
		});
	}

	private String text(dtVO pVO)
	{
		try {
			Object mValue = pVO == null ? null : _shownField instanceof dtCalcField ?
					((dtCalcField) _shownField).calculateValue(pVO) : pVO.getProp(_shownField);
			// A row without a value is drawn as a single space, and a failed read is drawn as the
			// error's message.
			return mValue == null ? " " : mValue.toString();
		} catch (dtException e) {
			return e.getMessage();
		}
	}

	@Override
	protected A createAgent()
	{
		try {
			// With no class set there is no agent, and getThAgent calls this again each time until
			// a class is given.
			return _agentClass == null ? null : _agentClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new dtRuntimeException(e);
		}
	}

	public void setThAgentClass(Class<A> pAgentClass) { _agentClass = pAgentClass; }

	@Override
	public void setThAgent(A pAgent)
	{
		// This is cleared before the super call because that call runs showVO, which loads. The
		// combo then reads the new agent's rows instead of keeping the old ones.
		_loaded = false;
		super.setThAgent(pAgent);
	}

	/** The properties to read of each row; all persistent ones when not set. */
	public void setAdditionalProperties(List<dtVOProp> pProperties) { _properties = pProperties; }

	public void setPropertyAlias(String pAlias) { _shownField = new dtField(null, pAlias, Object.class); }

	/** The field shown for each row. */
	protected void setShownField(dtField pField) { _shownField = pField; }

	public void setRequired(boolean pRequired) { _required = pRequired; }

	@Override
	public void setEditable(boolean pEditable)
	{
		super.setEditable(pEditable);
		comboBox.setEnabled(pEditable);
	}

	public int getItemCount()
	{
		// Loads first, so the count includes the empty entry when the combo is not required.
		load();
		return comboBox.getItemCount();
	}

	private void load()
	{
		if (!_loaded && getThAgent() != null)
			reload();
	}

	/** Reads the rows again, keeping the selected one. */
	public void reload()
	{
		_showing = true;
		try {
			comboBox.removeAllItems();
			if (!_required)
				comboBox.addItem(null);
			dtVOArray mRows = _properties == null ? getThAgent().locateThesauri() : getThAgent().locateThesauri(_properties);
			for (dtVO mVO : mRows)
				comboBox.addItem(mVO);
			_loaded = true;
		} catch (dtException e) {
			Messenger.ShowError(e);
		} finally {
			_showing = false;
		}
		// The agent's row is reselected even when the read failed.
		showVO();
	}

	/** Selects the row of the key without asking or telling. */
	public void setItem(Object pKey)
	{
		try {
			setValue(pKey);
		} catch (dtException e) {
			Messenger.ShowError(e);
		}
	}

	/** Takes the row as if picked, when the combo holds it. */
	public void seed(dtVO pVO)
	{
		load();
		// A VO whose key has no entry in the combo changes nothing.
		for (int i = 0; i < comboBox.getItemCount(); i++)
			if (comboBox.getItemAt(i) != null && Objects.equals(((dtVO) comboBox.getItemAt(i)).getPrimaryKey(), pVO.getPrimaryKey()))
				change((dtVO) comboBox.getItemAt(i));
	}

	@Override
	protected void showVO()
	{
		if (getThAgent() == null)
			return;
		load();
		_showing = true;
		Object mKey = getValue();
		// Clearing first means a key with no entry leaves nothing selected.
		comboBox.setSelectedIndex(-1);
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			Object mItem = comboBox.getItemAt(i);
			// The empty entry matches a null key, so an agent without a row shows the empty entry.
			if (Objects.equals(mItem == null ? null : ((dtVO) mItem).getPrimaryKey(), mKey))
				comboBox.setSelectedIndex(i);
		}
		_showing = false;
	}
}
