/*
 * A target that scPermission compares; one target implies the targets it covers.
 */
package itd.security;

public interface scTarget
{
	boolean implies(scTarget otherTarget);
}
