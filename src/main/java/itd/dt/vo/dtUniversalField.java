package itd.dt.vo;

/**
 * A field known by name and type alone, valid in every class that has a field of that name.
 */
public class dtUniversalField<T> extends dtField<T>
{
	public dtUniversalField(String pName, Class<T> pType)
	{
		super(null, pName, pType);
	}
}
