/*
 * A dtException subtype declared by VO property reads and writes such as getProp and setProp.
 */
package itd.dt;

public class dtPropertyAccessException extends dtException
{
	public dtPropertyAccessException(String pMessage) { super(pMessage); }

	public dtPropertyAccessException(Throwable pCause) { super(pCause); }

	public dtPropertyAccessException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
