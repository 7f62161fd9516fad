package bellarel.ratio;

import java.util.ArrayList;
import java.util.stream.Collectors;

/** The price errors of several jobs together; the message lists each once. */
public class BellarelRatioComplexException extends BellarelRatioException
{
	public BellarelRatioComplexException(ArrayList<BellarelRatioException> pExceptions)
	{
		super(pExceptions.stream().map(Throwable::getMessage).distinct().collect(Collectors.joining("; ")));
	}
}
