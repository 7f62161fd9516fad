package itd.th;

import itd.dt.dtAgent;

/** A component that edits an item through its agent. */
public interface thItemEditor
{
	dtAgent getAgent();
}
