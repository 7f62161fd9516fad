/*
 * Hidden carrier of an Integer value for the mapper.
 */
package itd.dt;

public class dtIntegerComponent extends dtHiddenCarryingComponent<Integer>
{
	public dtIntegerComponent(String pName) { super(pName); }

	@Override
	protected Integer convert(Object pValue)
	{
		// Numbers are cut to int, so 2.7 gives 2; other values are parsed from their trimmed text.
		return pValue == null ? null : pValue instanceof Number ? ((Number) pValue).intValue() : Integer.valueOf(pValue.toString().trim());
	}
}
