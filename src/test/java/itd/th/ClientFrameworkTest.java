/*
 * Tests client-side agents and panels. It checks how a dtPanel fills and commits components named
 * after fields, and how mandatory locate options and deleting by hiding shape what an agent finds.
 * It also checks how an employee's role, read through the bellarel.user property, decides
 * permissions.
 */
package itd.th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bellarel.ServerTestBase;
import bellarel.security.BellarelPolicy;
import bellarel.security.PolicyAction;
import bellarel.security.PolicyTargetDocument;
import bellarel.security.TableBasedTarget;
import bellarel.thesauri.worders.thWOrdersAgent;
import itd.dt.dtDoubleComponent;
import itd.dt.gui.dtPanel;
import itd.dt.requests.dtVO;
import itd.th.locate.bool.thBooleanEqual;
import itd.th.locate.thLocateOptionsSet;
import itd.th.security.thAction;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

public class ClientFrameworkTest extends ServerTestBase
{
	/** Orders of one customer, as the customer agents filter them. */
	static class CustomerOrders extends thWOrdersAgent
	{
		/**
		 * The filter value, which the test sets between locates.
		 */
		Integer customerId;

		/**
		 * Adds a customerId equality option to the agent's own mandatory options, built from the
		 * current customerId on each call.
		 */
		@Override
		public thLocateOptionsSet getMandatoryOptions()
		{
			thLocateOptionsSet mOptions = super.getMandatoryOptions();
			mOptions.add(thBooleanEqual.getInstanceIfExists(this, "customerId", customerId, true));
			return mOptions;
		}
	}

	@Test
	public void mapperBindsDtNamesOnSeedingAndCommit() throws Exception
	{
		sql("INSERT INTO worders (id, name, jobsSum, waitingComponents) VALUES (4, 'Four', 10, 1)");
		// Components bind by the name dt_ plus the field name, including the check box nested in
		// an inner panel.
		dtPanel<thWOrdersAgent> mPanel = new dtPanel<>();
		JTextField mName = new JTextField();
		mName.setName("dt_name");
		JCheckBox mWaiting = new JCheckBox();
		mWaiting.setName("dt_waitingComponents");
		JPanel mInner = new JPanel();
		mInner.add(mWaiting);
		mPanel.add(mName);
		mPanel.add(mInner);
		dtDoubleComponent mSum = (dtDoubleComponent) mPanel.add(new dtDoubleComponent("dt_jobsSum"));
		mPanel.setAgent(new thWOrdersAgent());

		// initByKey fills each bound component from order 4.
		mPanel.getAgent().initByKey(4);
		assertEquals("Four", mName.getText());
		assertEquals(10.0, mSum.getValue(), 0);
		assertTrue(mWaiting.isSelected());

		mName.setText("Four and more");
		mWaiting.setSelected(false);
		// commit writes the edited text back and stores the cleared check box as null.
		mPanel.getAgent().commit();
		dtVO mStored = new thWOrdersAgent().locateThesauri().get(0);
		assertEquals("Four and more", mStored.getProp(new itd.dt.requests.dtVOPropAlias("name")));
		assertNull(mStored.getProp(new itd.dt.requests.dtVOPropAlias("waitingComponents")));

		// With a null key, commit inserts a new order, which gets key 5.
		mPanel.getAgent().initByKey(null);
		mName.setText("New");
		mPanel.getAgent().commit();
		assertEquals(5, (int) mPanel.getAgent().getVOPrimaryKey());
	}

	@Test
	public void locatesUnderMandatoryOptionsAndDeletesByHiding() throws Exception
	{
		sql("INSERT INTO worders (id, customerId) VALUES (1, 7)", "INSERT INTO worders (id, customerId) VALUES (2, 8)",
			"INSERT INTO worders (id) VALUES (3)", "INSERT INTO worders (id, originalId, customerId) VALUES (-1, 2, 7)");
		CustomerOrders mAgent = new CustomerOrders();
		mAgent.customerId = 7;
		// Customer 7 matches order 1 only, with history row -1 skipped. With customerId null, the
		// first row found is order 3.
		assertEquals(1, mAgent.locateThesauri().size());
		mAgent.customerId = null;
		assertEquals(3, (int) mAgent.locateThesauri().get(0).getPrimaryKey());

		thWOrdersAgent mAll = new thWOrdersAgent();
		// Deleting hides the row: two rows remain, and the negative-id rows grow from one to two.
		mAll.delete(mAll.locateThesauri().get(0));
		assertEquals(2, mAll.locateThesauri().size());
		assertEquals(3, service.findNativeSql(mAll.getVOClass(), "SELECT id FROM worders WHERE id < 0").size() + 1);
	}

	@Test
	public void roleChoosesThePermissions() throws Exception
	{
		sql("INSERT INTO employees (id, roleId) VALUES (1, 1)", "INSERT INTO employees (id, roleId) VALUES (2, 2)",
			"INSERT INTO employees (id, roleId) VALUES (4, 4)");
		try {
			TableBasedTarget mModels = new TableBasedTarget("automodels");
			// Each check sets bellarel.user and then asks for the policy again. Role 1 may modify
			// any table, role 2 may modify automodels and unlock orders, and role 4 may do
			// neither.
			System.setProperty("bellarel.user", "1");
			assertTrue(BellarelPolicy.getPolicy().implies(new TableBasedTarget("anything"), thAction.MODIFY_TH));
			System.setProperty("bellarel.user", "2");
			assertTrue(BellarelPolicy.getPolicy().implies(mModels, thAction.MODIFY_TH));
			assertTrue(BellarelPolicy.getPolicy().implies(PolicyTargetDocument.WORDER, PolicyAction.UNLOCK));
			System.setProperty("bellarel.user", "4");
			assertFalse(BellarelPolicy.getPolicy().implies(mModels, thAction.MODIFY_TH));
			// Even so, the orders agent still grants user 4 MODIFY_TH.
			assertTrue(new thWOrdersAgent().hasAccess(thAction.MODIFY_TH));
			assertFalse(BellarelPolicy.getPolicy().implies(PolicyTargetDocument.WORDER, PolicyAction.UNLOCK));
		} finally {
			// Cleared in finally so that later tests do not run as user 4.
			System.clearProperty("bellarel.user");
		}
	}
}
