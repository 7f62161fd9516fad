/*
 * Defines fixed role permission sets for guest, warehouse manager and admin, plus an all-tables
 * set, as java.security.Permissions collections built once when the class is initialized. Each
 * builder returns a new collection, and the builders stack: the warehouse manager set extends a
 * new guest set, and the admin set extends a new warehouse manager set. Most entries grant
 * thAction.MODIFY_TH on a TableBasedTarget named by a table string. Many tables appear twice, once
 * with the "bellarel_common." prefix and once without. Whether currencies are included depends on
 * the profile setting read while the class initializes.
 */
package bellarel.security;

import itd.security.scPermission;
import itd.th.security.thAction;

import java.security.Permissions;

import bellarel.conf.BellarelProfileXML;

/**
 * Holds the sets in public static final fields; its builder methods are private and used only by
 * those fields.
 */
public class tmpPredefinedPermissions
{
	/**
	 * Each field calls its own builder, so the four fields hold four separate collections. Guest
	 * entries are rebuilt for GUEST_PERMISSIONS, for WAREHOUSE_MANAGER, and again inside
	 * ADMIN_PERMISSIONS through getWarehouseManagerPermissions.
	 */
	public static final Permissions GUEST_PERMISSIONS = getGuestPermissions();
	public static final Permissions ADMIN_PERMISSIONS = getAdminPermissions();
	public static final Permissions ALL_PERMISSIONS = getAllPermissions();
	public static final Permissions WAREHOUSE_MANAGER = getWarehouseManagerPermissions();


	/**
	 * Does not build on the guest chain. It covers tables through TableBasedTarget.ANY_TABLE
	 * rather than listing them, and adds the same report and document grants as the admin set.
	 */
	private static Permissions getAllPermissions()
	{
		Permissions perm = new Permissions();
		perm.add(new scPermission(TableBasedTarget.ANY_TABLE, thAction.MODIFY_TH));
		perm.add(new scPermission(new PolicyTargetAllReports(), PolicyAction.VIEW));
		perm.add(new scPermission(new PolicyTargetAllDocuments(), PolicyAction.UNLOCK));
		return perm;
	}

	private static Permissions getAdminPermissions()
	{
		// Starting from a fresh warehouse manager set makes admin a superset of it, and through it
		// of guest. A table added to the guest builder therefore reaches all three role sets.
		Permissions perm = getWarehouseManagerPermissions();

		perm.add(new scPermission(new TableBasedTarget("bellarel_common.autoyears"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("autoyears"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("bellarel_common.autoengines"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("autoengines"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("bellarel_common.automarks"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("automarks"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("bellarel_common.automodels"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("automodels"), thAction.MODIFY_TH));


		// These two grants are not table-based: viewing reports and unlocking documents are
		// reached only through the admin and all-permissions sets.
		perm.add(new scPermission(new PolicyTargetAllReports(), PolicyAction.VIEW));
		perm.add(new scPermission(new PolicyTargetAllDocuments(), PolicyAction.UNLOCK));

		return perm;
	}

	private static Permissions getWarehouseManagerPermissions()
	{
		// Starting from a fresh guest set means a warehouse manager holds every guest grant,
		// including currencies when that option is on.
		Permissions perm = getGuestPermissions();

		perm.add(new scPermission(new TableBasedTarget("bellarel_common.catnumbers"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("catnumbers"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("bellarel_common.measunits"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("measunits"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("bellarel_common.manufacturers"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("manufacturers"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("bellarel_common.catnames"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("catnames"), thAction.MODIFY_TH));

		return perm;
	}


	/**
	 * Base of the role chain, with no conditions except the currency grant at the end.
	 */
	private static Permissions getGuestPermissions()
	{
		Permissions perm = new Permissions();

		perm.add(new scPermission(new TableBasedTarget("appproperties"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("bellarel_common.contractors"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("contractors"), thAction.MODIFY_TH));


		// Some tables are listed only unprefixed, some only prefixed, and some both ways. Each
		// name is a separate target, so a table is covered only under the exact form written here.
		perm.add(new scPermission(new TableBasedTarget("customercomponents"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("bellarel_common.customercontacts"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("bellarel_common.customeremails"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("bellarel_common.customers"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("customercontacts"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("customeremails"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("customercontacts_extra"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("customeremails_extra"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("customers"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("customers_extra"), thAction.MODIFY_TH));


		perm.add(new scPermission(new TableBasedTarget("documents"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("bellarel_common.employees"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("indexators"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("bellarel_common.indexators"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("metadata"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("stocklinks"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("stocksdef"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("taxbills"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("worderjobs"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("worders"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("worderparams"), thAction.MODIFY_TH));

		perm.add(new scPermission(new TableBasedTarget("worderexecutors"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("wordergroups"), thAction.MODIFY_TH));
		perm.add(new scPermission(new TableBasedTarget("worderimages"), thAction.MODIFY_TH));

		// The profile is read each time this builder runs, which happens during class
		// initialization for the guest, warehouse manager and admin fields. The flag's value at
		// that moment is fixed into all three sets, so later changes to the profile have no effect
		// on them.
		if (BellarelProfileXML.getIntance().isCurrencyGlobalRateEditable())
		{
			perm.add(new scPermission(new TableBasedTarget("currencies"), thAction.MODIFY_TH));
			perm.add(new scPermission(new TableBasedTarget("bellarel_common.currencies"), thAction.MODIFY_TH));
		}

		return perm;
	}
}
