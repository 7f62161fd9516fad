/*
 * dtAgent seeds its mapper whenever its VO is set and reaps it on commit, so the mapper sits
 * between a form and the data. Relations are rebuilt on every seed and reap from the explicit list
 * and the container, so components added to the container later are picked up. getValue and
 * setValue hold the conversion for each kind of Swing component.
 */
package itd.dt;

import itd.dt.events.dtSeedingExceptionOccured;
import itd.dt.events.dtSeedingPerformed;
import itd.dt.gui.DtEventListener;
import itd.dt.gui.dtEvent;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOProp;
import itd.dt.requests.dtVOPropAlias;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Binds the components of a form to the fields of a VO: those added by addRelation, the
 * dtValueComponents that carry a dtName, and every component whose name starts with the prefix
 * (the rest of the name is the field). Seeding fills the components from the VO, reaping fills the
 * VO from the components; a label only shows its field.
 */
public class dtMapper
{
	public static class dtRelation
	{
		private final Component _component;
		private final dtVOProp _property;

		dtRelation(Component pComponent, dtVOProp pProperty)
		{
			_component = pComponent;
			_property = pProperty;
		}

		public Component getComponent() { return _component; }

		public dtVOProp getProperty() { return _property; }
	}

	private String _prefix = "dt_";
	private Container _container;
	private final List<dtRelation> _relations = new ArrayList<>();
	private final List<DtEventListener> _listeners = new ArrayList<>();

	public void setPrefix(String pPrefix) { _prefix = pPrefix; }

	public void setContainer(Container pContainer) { _container = pContainer; }

	public void addRelation(Component pComponent, dtVOProp pProperty, int pFlags) throws dtPropertyAccessException
	{
		_relations.add(new dtRelation(pComponent, pProperty));
	}

	public void addDtEventListener(DtEventListener pListener) { _listeners.add(pListener); }

	public void fire(dtEvent pEvent)
	{
		// Iterates a copy, so a listener may add listeners while an event is being handled.
		for (DtEventListener mListener : new ArrayList<>(_listeners))
			mListener.dtEventHappened(pEvent);
	}

	/**
	 * Explicit relations go in first, keyed by component, so a later addRelation for the same
	 * component replaces an earlier one; found components are added only where no relation exists
	 * yet.
	 */
	public List<dtRelation> getRelations()
	{
		Map<Component, dtRelation> mRelations = new LinkedHashMap<>();
		for (dtRelation mRelation : _relations)
			mRelations.put(mRelation.getComponent(), mRelation);
		if (_container != null)
			collect(_container, mRelations);
		return new ArrayList<>(mRelations.values());
	}

	private void collect(Container pContainer, Map<Component, dtRelation> pRelations)
	{
		for (Component mComponent : pContainer.getComponents()) {
			// A dtValueComponent's dtName wins over its name; with prefix dt_, a component named
			// dt_price maps to the field price.
			String mName = mComponent instanceof dtValueComponent ? ((dtValueComponent) mComponent).getDtName() : null;
			if (mName == null && mComponent.getName() != null && mComponent.getName().startsWith(_prefix))
				mName = mComponent.getName().substring(_prefix.length());
			// A mapped component is not searched further; any other container is, so nested panels
			// are reached.
			if (mName != null)
				pRelations.putIfAbsent(mComponent, new dtRelation(mComponent, new dtVOPropAlias(mName)));
			else if (mComponent instanceof Container)
				collect((Container) mComponent, pRelations);
		}
	}

	/** Fills every related component from the VO, then tells the listeners. */
	public void seed(dtVO pVO)
	{
		for (dtRelation mRelation : getRelations()) {
			try {
				// A null VO passes null to each component: text becomes empty, a button
				// unselected, and a combo box goes to index 0.
				setValue(mRelation.getComponent(), pVO == null ? null : pVO.getProp(mRelation.getProperty()));
			} catch (Exception e) {
				// A failing component is reported to the listeners and the rest are still filled;
				// dtSeedingPerformed follows in any case.
				fire(new dtSeedingExceptionOccured(this, new dtSeedingException(mRelation, e)));
			}
		}
		fire(new dtSeedingPerformed(this));
	}

	/** Fills the VO from the related components, or from the one related to pOnly. */
	public void reap(dtVO pVO, dtVOProp pOnly) throws dtPropertyAccessException
	{
		// Labels are skipped because they only show a value, and pOnly matches names ignoring
		// case. A failing setProp stops the loop, with earlier properties already set.
		for (dtRelation mRelation : getRelations())
			if (!(mRelation.getComponent() instanceof JLabel) && (pOnly == null || pOnly.getName().equalsIgnoreCase(mRelation.getProperty().getName())))
				pVO.setProp(mRelation.getProperty(), getValue(mRelation.getComponent()));
	}

	static Object getValue(Component pComponent)
	{
		if (pComponent instanceof dtValueComponent)
			return ((dtValueComponent) pComponent).getValue();
		if (pComponent instanceof JTextComponent) {
			String mText = ((JTextComponent) pComponent).getText();
			// Blank text reaps as null; other text is kept as typed, untrimmed.
			return mText == null || mText.trim().isEmpty() ? null : mText;
		}
		// A selected button gives 1 and an unselected one gives null, not 0.
		if (pComponent instanceof AbstractButton)
			return ((AbstractButton) pComponent).isSelected() ? 1 : null;
		// A combo box gives its selected index, -1 when nothing is selected.
		if (pComponent instanceof JComboBox)
			return ((JComboBox<?>) pComponent).getSelectedIndex();
		return null;
	}

	static void setValue(Component pComponent, Object pValue) throws dtException
	{
		// dtValueComponent is checked first, so its own conversion applies even to a text
		// component. Dates in text show as day.month.year with a four-digit year, and a button is
		// selected only for a non-zero number. An empty combo box is left alone, and an index out
		// of range throws, which seed reports.
		if (pComponent instanceof dtValueComponent)
			((dtValueComponent) pComponent).setValue(pValue);
		else if (pComponent instanceof JLabel)
			((JLabel) pComponent).setText(pValue == null ? "" : pValue.toString());
		else if (pComponent instanceof JTextComponent)
			((JTextComponent) pComponent).setText(pValue == null ? "" : pValue instanceof Date ? String.format("%1$td.%1$tm.%1$tY", pValue) : pValue.toString());
		else if (pComponent instanceof AbstractButton)
			((AbstractButton) pComponent).setSelected(pValue instanceof Number && ((Number) pValue).intValue() != 0);
		else if (pComponent instanceof JComboBox && ((JComboBox<?>) pComponent).getItemCount() > 0)
			((JComboBox<?>) pComponent).setSelectedIndex(pValue instanceof Number ? ((Number) pValue).intValue() : 0);
	}
}
