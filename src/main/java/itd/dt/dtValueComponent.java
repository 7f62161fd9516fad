package itd.dt;

/**
 * A component that carries one value of a VO field. Its dtName, when set, names the field without
 * the mapper's prefix.
 */
public interface dtValueComponent
{
	Object getValue();

	void setValue(Object pValue) throws dtException;

	default String getDtName() { return null; }
}
