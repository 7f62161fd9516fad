package bellarel.ratio;

/** A price that cannot be calculated, such as for a missing parameter value. */
public class BellarelRatioException extends Exception
{
	public BellarelRatioException(String pMessage) { super(pMessage); }

	public BellarelRatioException(Throwable pCause) { super(pCause.getMessage(), pCause); }
}
