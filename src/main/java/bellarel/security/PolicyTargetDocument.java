/*
 * Document kinds as targets; each kind implies only itself, by identity.
 */
package bellarel.security;

import itd.security.scTarget;

/** A kind of document. */
public enum PolicyTargetDocument implements scTarget
{
	WORDER;

	@Override
	public boolean implies(scTarget otherTarget) { return otherTarget == this; }
}
