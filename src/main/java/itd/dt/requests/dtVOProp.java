package itd.dt.requests;

/**
 * A named property of a value object.
 */
public interface dtVOProp<T>
{
	String getName();
}
