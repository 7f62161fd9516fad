/*
 * A table target that implies another table target of the same name, ignoring case.
 */
package bellarel.security;

import itd.security.scTarget;

/** A table; ANY_TABLE implies every table. */
public class TableBasedTarget implements scTarget
{
	public static final TableBasedTarget ANY_TABLE = new TableBasedTarget("*");

	private final String _table;

	public TableBasedTarget(String pTable) { _table = pTable; }

	@Override
	public boolean implies(scTarget otherTarget)
	{
		// The wildcard works by identity, so only ANY_TABLE itself matches every table; a new
		// TableBasedTarget("*") matches only a "*" name.
		return otherTarget instanceof TableBasedTarget && (this == ANY_TABLE || _table.equalsIgnoreCase(((TableBasedTarget) otherTarget)._table));
	}

	public String toString() { return _table; }
}
