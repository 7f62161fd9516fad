package itd.dt.requests;

import java.io.Serializable;

/**
 * A property named without its class: it resolves to the field of that name in any VO.
 */
public class dtVOPropAlias<T> implements dtVOProp<T>, Serializable
{
	private final String _name;

	public dtVOPropAlias(String pName) { _name = pName; }

	public String getName() { return _name; }

	public String toString() { return _name; }
}
