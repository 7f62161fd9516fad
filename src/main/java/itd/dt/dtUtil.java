package itd.dt;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class dtUtil
{
	public static Object lookupJNDI(String pName) throws NamingException
	{
		return new InitialContext().lookup(pName);
	}

	/** Server and client share one process, so a remote bean is found like a local one. */
	public static Object remoteLookupJNDI(String pName) throws NamingException
	{
		return lookupJNDI(pName);
	}
}
