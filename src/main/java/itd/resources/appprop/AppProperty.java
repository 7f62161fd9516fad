package itd.resources.appprop;

/** One application property: its text value, read as the type asked for. */
public class AppProperty
{
	private final String _name;
	private final String _value;

	public AppProperty(String pName, String pValue)
	{
		_name = pName;
		_value = pValue;
	}

	public String getName() { return _name; }

	/** The value, null when the property is not set. */
	public String getValue() { return _value; }

	public String getStringValue() { return _value; }

	public Integer getIntValue() throws AppPropertyException
	{
		try {
			return _value == null ? null : Integer.valueOf(_value.trim());
		} catch (NumberFormatException e) {
			throw new AppPropertyException("Application property " + _name + " is not a whole number: " + _value, e);
		}
	}

	public boolean getBooleanValue() { return Boolean.parseBoolean(_value == null ? null : _value.trim()); }
}
