/*
 * Raised when an application property's value cannot be read as the type asked for.
 */
package itd.resources.appprop;

public class AppPropertyException extends Exception
{
	public AppPropertyException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
