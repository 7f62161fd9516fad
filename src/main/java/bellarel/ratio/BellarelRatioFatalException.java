package bellarel.ratio;

/** A ratio calculator that cannot work at all. */
public class BellarelRatioFatalException extends Exception
{
	public BellarelRatioFatalException(String pMessage) { super(pMessage); }
}
