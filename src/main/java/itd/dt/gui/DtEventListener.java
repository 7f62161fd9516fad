/*
 * Callback through which a registered listener receives each dtEvent passed on.
 */
package itd.dt.gui;

import java.util.EventListener;

public interface DtEventListener extends EventListener
{
	void dtEventHappened(dtEvent evt);
}
