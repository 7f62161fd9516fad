/*
 * Picks the permission set for the signed-in user from their role and answers whether that set
 * allows an action on a target. getPolicy reads the user and role anew on each call, so a policy
 * reflects the user at that moment. implies wraps the target and action into one scPermission and
 * asks the chosen set.
 */
package bellarel.security;

import itd.dt.dtPropertyAccessException;
import itd.dt.requests.dtVO;
import itd.security.scPermission;
import itd.security.scTarget;

import java.security.Permissions;

import bellarel.Application;
import bellarel.ejb3.entity.EmployeeEntity;

/**
 * What the signed-in user may do: the user's role picks one of the predefined permission sets
 * (1 all, 2 admin, 3 warehouse manager, any other guest).
 */
public class BellarelPolicy
{
	private final Permissions _permissions;

	BellarelPolicy(Permissions pPermissions) { _permissions = pPermissions; }

	public static BellarelPolicy getPolicy()
	{
		Integer mRole = null;
		// A missing user, a null role or a role whose property cannot be read all fall back to the
		// guest set, as does any role other than 1, 2 or 3.
		try {
			dtVO mUser = Application.getUser();
			mRole = mUser == null ? null : (Integer) mUser.getProp(EmployeeEntity.FLD_ROLE_ID);
		} catch (dtPropertyAccessException e) { /* no role */ }
		if (mRole == null)
			return new BellarelPolicy(tmpPredefinedPermissions.GUEST_PERMISSIONS);
		switch (mRole) {
			case 1: return new BellarelPolicy(tmpPredefinedPermissions.ALL_PERMISSIONS);
			case 2: return new BellarelPolicy(tmpPredefinedPermissions.ADMIN_PERMISSIONS);
			case 3: return new BellarelPolicy(tmpPredefinedPermissions.WAREHOUSE_MANAGER);
			default: return new BellarelPolicy(tmpPredefinedPermissions.GUEST_PERMISSIONS);
		}
	}

	public boolean implies(scTarget pTarget, Object pAction)
	{
		// A new permission is built on every check, so the set decides by implication rather than
		// by holding this exact object.
		return _permissions.implies(new scPermission(pTarget, pAction));
	}
}
