package itd.th.locate.bool;

import itd.dt.requests.dtVOPropAlias;
import itd.th.locate.thLocateOption;
import itd.th.thAgent;

import java.util.List;

/** A field equal to a value; with a null value, the field is NULL. */
public class thBooleanEqual extends thLocateOption
{
	private final String _field;
	private final Object _value;

	public thBooleanEqual(String pField, Object pValue)
	{
		_field = pField;
		_value = pValue;
	}

	/**
	 * The condition, or null when the agent's class has no such field, or when the value is null
	 * and pNullCounts is false.
	 */
	public static thBooleanEqual getInstanceIfExists(thAgent pAgent, String pField, Object pValue, boolean pNullCounts)
	{
		if (pAgent.getVOClass().getField(new dtVOPropAlias(pField)) == null || pValue == null && !pNullCounts)
			return null;
		return new thBooleanEqual(pField, pValue);
	}

	@Override
	public String getCondition(List<Object> pParameters)
	{
		if (_value == null)
			return _field + " IS NULL";
		pParameters.add(_value);
		return _field + " = ?";
	}
}
