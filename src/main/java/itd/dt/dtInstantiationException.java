/*
 * A dtException subtype with message, cause and message-with-cause constructors, so callers can
 * catch it apart.
 */
package itd.dt;

public class dtInstantiationException extends dtException
{
	public dtInstantiationException(String pMessage) { super(pMessage); }

	public dtInstantiationException(Throwable pCause) { super(pCause); }

	public dtInstantiationException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
