/*
 * A report-wide target whose implies accepts only another PolicyTargetAllReports, matched by
 * class.
 */
package bellarel.security;

import itd.security.scTarget;

/** Every report. */
public class PolicyTargetAllReports implements scTarget
{
	@Override
	public boolean implies(scTarget otherTarget) { return otherTarget instanceof PolicyTargetAllReports; }

	public String toString() { return "reports"; }
}
