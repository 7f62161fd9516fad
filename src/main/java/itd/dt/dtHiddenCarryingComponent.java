package itd.dt;

import javax.swing.JComponent;

/**
 * An invisible component that carries a field's value for the mapper. A null value gives way to
 * the default value; every change fires the "value" property change.
 */
public abstract class dtHiddenCarryingComponent<T> extends JComponent implements dtValueComponent
{
	private T _value;
	private T _defaultValue;

	protected dtHiddenCarryingComponent(String pName)
	{
		setName(pName);
		setVisible(false);
	}

	/** The value in this component's own type; text is parsed, empty text is null. */
	protected abstract T convert(Object pValue);

	public T getValue() { return _value == null ? _defaultValue : _value; }

	public void setValue(Object pValue)
	{
		T mOld = _value;
		T mValue = pValue instanceof String && ((String) pValue).trim().isEmpty() ? null : convert(pValue);
		_value = mValue == null ? _defaultValue : mValue;
		firePropertyChange("value", mOld, _value);
	}

	public void setDefaultValue(T pValue) { _defaultValue = pValue; }
}
