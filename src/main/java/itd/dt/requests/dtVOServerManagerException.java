package itd.dt.requests;

import itd.dt.dtException;

/** The server's refusal of a change, named by an error code. */
public class dtVOServerManagerException extends dtException
{
	private final String _errorCode;

	public dtVOServerManagerException(String pErrorCode, String pMessage)
	{
		super(pMessage);
		_errorCode = pErrorCode;
	}

	public String getErrorCode() { return _errorCode; }
}
