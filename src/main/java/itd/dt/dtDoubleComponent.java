/*
 * Hidden carrier of a Double value for the mapper.
 */
package itd.dt;

public class dtDoubleComponent extends dtHiddenCarryingComponent<Double>
{
	public dtDoubleComponent(String pName) { super(pName); }

	@Override
	protected Double convert(Object pValue)
	{
		// Numbers are widened to double; other values are parsed from trimmed text, and unparsable
		// text throws NumberFormatException.
		return pValue == null ? null : pValue instanceof Number ? ((Number) pValue).doubleValue() : Double.valueOf(pValue.toString().trim());
	}
}
