/*
 * Edits one work order's value for one detail parameter and saves it through thWOrderParamsAgent.
 * The constructor loads the order's stored row, or prepares an unsaved one, reads the parameter's
 * offered values, and shows a combo box of them when any exist or a text field otherwise.
 * Listeners hear user actions through fire; isNull and commit read the shown value, and commit
 * swaps the held row for the saved one, so callers should re-read getWOrderParamVO after it.
 */
package bellarel.thesauri.worderparams;

import itd.dt.dtException;
import itd.dt.dtPropertyAccessException;
import itd.dt.gui.DtEventListener;
import itd.dt.gui.dtEvent;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.mq.sql.mqSQLQuery;
import itd.th.vo.ThClass;
import itd.th.vo.ThRealClassPool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import bellarel.ejb3.entity.AutoEngineParamEntity;
import bellarel.ejb3.entity.DetailParamValueEntity;
import bellarel.ejb3.entity.WOrderParamEntity;

/**
 * The value of one detail parameter in one work order: a choice of the parameter's values where
 * it has them, else a number. Without a stored value it starts from the auto engine's.
 */
public class WOrderParamEditorPanel extends JPanel
{
	private final dtVO detailParamVO;
	/**
	 * Starts as the stored row or an unsaved blank; commit replaces it with the row the save
	 * returns.
	 */
	private dtVO worderParamVO;
	private final JComboBox<dtVO> values = new JComboBox<>();
	private final JTextField number = new JTextField(8);
	private final List<DtEventListener> listeners = new ArrayList<>();

	public WOrderParamEditorPanel(Integer pWorderId, dtVO pDetailParamVO, dtVO pAutoEngineParam) throws dtPropertyAccessException
	{
		super(new BorderLayout());
		detailParamVO = pDetailParamVO;
		try {
			thWOrderParamsAgent mAgent = new thWOrderParamsAgent();
			mAgent.setWorderId(pWorderId);
			// If the order has several rows for this parameter, the last in id order is kept.
			for (dtVO mParam : mAgent.locateThesauriAllParameters())
				if (Objects.equals(mParam.getProp(WOrderParamEntity.FLD_DETAIL_PARAM_ID), pDetailParamVO.getPrimaryKey()))
					worderParamVO = mParam;
			if (worderParamVO == null) {
				// A blank row for this order and parameter; its null primary key marks it below as
				// not yet stored.
				worderParamVO = mAgent.createEmptyVOClone();
				worderParamVO.setProp(WOrderParamEntity.FLD_WORDER_ID, pWorderId);
				worderParamVO.setProp(WOrderParamEntity.FLD_DETAIL_PARAM_ID, pDetailParamVO.getPrimaryKey());
			}
			ThClass<DetailParamValueEntity> mValueClass = ThRealClassPool.get(DetailParamValueEntity.class, true);
			// Offers only values whose originalId and hidden are both null, in id order.
			dtVOArray mValues = mAgent.getExecutor().query(mValueClass, new mqSQLQuery("SELECT * FROM detailparamvalues" +
					" WHERE detailParamId = ? AND originalId IS NULL AND hidden IS NULL ORDER BY id", pDetailParamVO.getPrimaryKey()));
			// The auto engine's value is only a default for an unsaved row: once the order has a
			// stored row, its own value and value id are shown even when an engine value exists.
			boolean mStored = worderParamVO.getPrimaryKey() != null;
			Object mValueId = pAutoEngineParam == null || mStored ? worderParamVO.getProp(WOrderParamEntity.FLD_PARAM_VALUE_ID) : pAutoEngineParam.getProp(AutoEngineParamEntity.FLD_PARAM_VALUE_ID);
			Object mValue = pAutoEngineParam == null || mStored ? worderParamVO.getProp(WOrderParamEntity.FLD_VALUE) : pAutoEngineParam.getProp(AutoEngineParamEntity.FLD_VALUE);
			if (mValues.size() > 0) {
				// A null first entry lets the user clear the choice; the renderer shows it as a
				// blank.
				values.addItem(null);
				for (dtVO mItem : mValues) {
					values.addItem(mItem);
					// Selects the entry whose key equals the starting value id; if none matches,
					// nothing is selected, which reads as the blank entry.
					if (Objects.equals(mItem.getPrimaryKey(), mValueId))
						values.setSelectedItem(mItem);
				}
				values.setRenderer(new DefaultListCellRenderer() {
					public Component getListCellRendererComponent(JList<?> pList, Object pItem, int pIndex, boolean pSelected, boolean pFocus)
					{
						Object mName = null;
						try {
							// A name that cannot be read stays null and is drawn as an empty cell.
							mName = pItem == null ? " " : ((dtVO) pItem).getProp(ThClass.FLD_NAME);
						} catch (dtPropertyAccessException e) { /* shown empty */ }
						return super.getListCellRendererComponent(pList, mName, pIndex, pSelected, pFocus);
					}
				});
				// Registered after the initial selection, so setting it up fires nothing.
				values.addActionListener(e -> fire());
				add(values, BorderLayout.CENTER);
			} else {
				// toString drops trailing zeros, so a stored 2.50 shows as 2.5 and 3.0 as 3.
				number.setText(toString(mValue));
				// A JTextField fires its action on Enter, so typing alone notifies no listener.
				number.addActionListener(e -> fire());
				add(number, BorderLayout.CENTER);
			}
		} catch (dtPropertyAccessException e) {
			throw e;
		} catch (dtException e) {
			throw new dtPropertyAccessException(e);
		}
	}

	private void fire()
	{
		// Each listener gets its own event whose source is this panel.
		for (DtEventListener mListener : listeners)
			mListener.dtEventHappened(new dtEvent(this));
	}

	public void addDtEventListener(DtEventListener pListener) { listeners.add(pListener); }

	public void setEditable(boolean pEditable)
	{
		// Both controls are set because only one of them is on the panel, depending on whether
		// values exist.
		values.setEnabled(pEditable);
		number.setEditable(pEditable);
	}

	public dtVO getDetailParamVO() { return detailParamVO; }

	public dtVO getWOrderParamVO() { return worderParamVO; }

	/** The value shown: the chosen value's number, or the typed one (null when empty or not a number). */
	private Double shownValue() throws dtPropertyAccessException
	{
		// The combo box has items only when the parameter has offered values, so its item count
		// decides which control holds the value.
		if (values.getItemCount() > 0)
			return values.getSelectedItem() == null ? null : (Double) ((dtVO) values.getSelectedItem()).getProp(DetailParamValueEntity.FLD_VALUE);
		try {
			// Accepts a comma as decimal separator: " 3,5 " becomes 3.5; text that still fails to
			// parse counts as no value.
			return number.getText().trim().isEmpty() ? null : Double.valueOf(number.getText().trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public boolean isNull()
	{
		try {
			return shownValue() == null;
		} catch (dtPropertyAccessException e) {
			// A value whose property cannot be read is treated as empty.
			return true;
		}
	}

	/** Stores the shown value when it differs from the stored one; whether it did. */
	public boolean commit() throws dtException
	{
		// Null when nothing is chosen, and always null for a number-only parameter, whose combo
		// box is empty.
		Object mValueId = values.getSelectedItem() == null ? null : ((dtVO) values.getSelectedItem()).getPrimaryKey();
		worderParamVO.setProp(WOrderParamEntity.FLD_VALUE, shownValue());
		worderParamVO.setProp(WOrderParamEntity.FLD_PARAM_VALUE_ID, mValueId);
		// No save and false when the row's status is SAVED once the values are set, or when the
		// row is local and the shown value is null, so an unsaved blank is not stored.
		if (worderParamVO.getStatus() == dtVO.Status.SAVED || worderParamVO.isLocal() && shownValue() == null)
			return false;
		// The saved row replaces the held one, so a later commit works on the stored row.
		worderParamVO = new thWOrderParamsAgent().save(worderParamVO);
		return true;
	}

	/** A parameter value as text: a whole number without its fraction, none as empty. */
	public static String toString(Object pValue)
	{
		// BigDecimal.valueOf uses the double's decimal string, so 2.0 gives "2", 1.50 gives "1.5"
		// and 1.0E7 gives "10000000" rather than exponent form.
		return pValue instanceof Number ? BigDecimal.valueOf(((Number) pValue).doubleValue()).stripTrailingZeros().toPlainString() : pValue == null ? "" : pValue.toString();
	}
}
