package itd.dt.vo;

import itd.dt.requests.dtClass;
import itd.dt.requests.dtVOProp;

import java.io.Serializable;

/**
 * A typed field of a VO class, named as its column.
 */
public class dtField<T> implements dtVOProp<T>, Serializable
{
	private final dtClass _declaringClass;
	private final String _name;
	private final Class<T> _type;

	public dtField(dtClass pDeclaringClass, String pName, Class<T> pType)
	{
		_declaringClass = pDeclaringClass;
		_name = pName;
		_type = pType;
	}

	public dtClass getDeclaringClass() { return _declaringClass; }

	public String getName() { return _name; }

	public Class<T> getType() { return _type; }

	/** The name under which the field shows in reports. */
	public String getAlias() { return _name; }

	public String toString() { return _name; }
}
