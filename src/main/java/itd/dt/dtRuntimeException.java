/*
 * Unchecked counterpart of dtException, used where a checked one can't be declared, as in
 * dtAgent's clone.
 */
package itd.dt;

public class dtRuntimeException extends RuntimeException
{
	public dtRuntimeException(String pMessage) { super(pMessage); }

	public dtRuntimeException(Throwable pCause) { super(pCause); }

	public dtRuntimeException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
