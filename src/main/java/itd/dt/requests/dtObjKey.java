/*
 * A primary key wrapping any single object; toString gives "null" for a null value.
 */
package itd.dt.requests;

public class dtObjKey implements dtKey
{
	private final Object _value;

	public dtObjKey(Object pValue) { _value = pValue; }

	public Object getValue() { return _value; }

	public String toString() { return String.valueOf(_value); }
}
