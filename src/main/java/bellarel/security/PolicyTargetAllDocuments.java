/*
 * A document-wide target that implies every PolicyTargetDocument and any other
 * PolicyTargetAllDocuments instance.
 */
package bellarel.security;

import itd.security.scTarget;

/** Every kind of document. */
public class PolicyTargetAllDocuments implements scTarget
{
	@Override
	public boolean implies(scTarget otherTarget)
	{
		return otherTarget instanceof PolicyTargetDocument || otherTarget instanceof PolicyTargetAllDocuments;
	}

	public String toString() { return "documents"; }
}
