/*
 * A request's result that carries the dtException raised in place of an ordinary answer.
 */
package itd.dt.requests;

import itd.dt.dtException;

public class dtExceptionResult extends dtResult
{
	private final dtException _exception;

	public dtExceptionResult(dtException pException) { _exception = pException; }

	public dtException getException() { return _exception; }
}
