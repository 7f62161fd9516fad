/*
 * Hidden carrier of a String; any other value is kept as its toString text.
 */
package itd.dt;

public class dtStringComponent extends dtHiddenCarryingComponent<String>
{
	public dtStringComponent(String pName) { super(pName); }

	@Override
	protected String convert(Object pValue)
	{
		return pValue == null ? null : pValue.toString();
	}
}
