/*
 * A dtException subtype with message, cause and message-with-cause constructors, so callers can
 * catch it apart.
 */
package itd.dt;

public class dtObjectNotFoundException extends dtException
{
	public dtObjectNotFoundException(String pMessage) { super(pMessage); }

	public dtObjectNotFoundException(Throwable pCause) { super(pCause); }

	public dtObjectNotFoundException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
