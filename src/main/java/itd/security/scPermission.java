package itd.security;

import java.security.Permission;
import java.util.Objects;

/** The right to do an action on a target; it implies the same action on every target its target implies. */
public class scPermission extends Permission
{
	private final scTarget _target;
	private final Object _action;

	public scPermission(scTarget pTarget, Object pAction)
	{
		super(pTarget + ":" + pAction);
		_target = pTarget;
		_action = pAction;
	}

	@Override
	public boolean implies(Permission pPermission)
	{
		return pPermission instanceof scPermission && _action.equals(((scPermission) pPermission)._action)
				&& _target.implies(((scPermission) pPermission)._target);
	}

	@Override
	public boolean equals(Object pOther)
	{
		return pOther instanceof scPermission && getName().equals(((scPermission) pOther).getName());
	}

	@Override
	public int hashCode() { return Objects.hash(getName()); }

	@Override
	public String getActions() { return String.valueOf(_action); }
}
