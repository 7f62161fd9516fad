package itd.dt;

/**
 * Checked error of the data framework. getRootCause gives the innermost cause.
 */
public class dtException extends Exception
{
	public dtException(String pMessage) { super(pMessage); }

	public dtException(Throwable pCause) { super(pCause); }

	public dtException(String pMessage, Throwable pCause) { super(pMessage, pCause); }

	public Throwable getRootCause()
	{
		Throwable mCause = this;
		while (mCause.getCause() != null && mCause.getCause() != mCause)
			mCause = mCause.getCause();
		return mCause;
	}
}
