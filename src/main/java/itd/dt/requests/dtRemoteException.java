package itd.dt.requests;

import itd.dt.dtException;

/** The server refused or failed a request; the cause is the server's error. */
public class dtRemoteException extends dtException
{
	public dtRemoteException(dtException pCause) { super(pCause.getMessage(), pCause); }
}
