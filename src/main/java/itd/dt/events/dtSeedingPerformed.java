package itd.dt.events;

import itd.dt.gui.dtEvent;

/** The components have been filled from the agent's VO. */
public class dtSeedingPerformed extends dtEvent
{
	public dtSeedingPerformed(Object pSource) { super(pSource); }
}
