package itd.dt.events;

import itd.dt.gui.dtEvent;

/** A component could not be filled from the agent's VO. */
public class dtSeedingExceptionOccured extends dtEvent
{
	private final Throwable _cause;

	public dtSeedingExceptionOccured(Object pSource, Throwable pCause)
	{
		super(pSource);
		_cause = pCause;
	}

	public Throwable getCause() { return _cause; }
}
