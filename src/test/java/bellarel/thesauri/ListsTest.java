/*
 * Checks three list screens against seeded rows: a customer-components panel bound to one order,
 * the order-jobs agent with its job names and line sums, and the phone parsing and SMS rules of
 * the customer-contacts agent.
 */
package bellarel.thesauri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bellarel.ServerTestBase;
import bellarel.thesauri.components.CustomerComponentsPanel;
import bellarel.thesauri.customercontacts.thCustomerContactsAgent;
import bellarel.thesauri.jobs.thWOrderJobsAgent;
import itd.dt.requests.dtVOArray;
import itd.dt.requests.dtVOPropAlias;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import com.google.i18n.phonenumbers.Phonenumber;

public class ListsTest extends ServerTestBase
{
	@Test
	public void customerComponentsOfOneOrderEditableUntilClosed() throws Exception
	{
		sql("INSERT INTO customercomponents (id, worderId, name, quantity) VALUES (1, 5, 'Wheel', 4)",
			"INSERT INTO customercomponents (id, worderId, name, quantity) VALUES (2, 6, 'Jack', 1)");
		CustomerComponentsPanel mPanel = onEdt(CustomerComponentsPanel::new);
		mPanel.setWOrderId(5);
		mPanel.setEditable(true);
		onEdt(() -> { mPanel.initPanel(); return null; });
		// Only the row of order 5 is loaded, so row 2, which belongs to order 6, is left out.
		assertEquals(1, mPanel.getVOArray().size());

		// whileOpen clicks New and, while the dialog is showing, fills in name and quantity and
		// confirms; the new row takes the panel's order id 5.
		whileOpen(() -> { click(mPanel, "New"); return null; }, () -> {
			List<JTextField> mFields = find(showingDialog().getContentPane(), JTextField.class);
			mFields.get(0).setText("Spare key");
			mFields.get(1).setText("2");
			click(showingDialog().getContentPane(), "OK");
			return null;
		});
		assertEquals(2, mPanel.getVOArray().size());
		assertEquals(5, mPanel.getVOArray().get(1).getProp(new dtVOPropAlias("worderId")));

		// With status set, rebuilding the panel leaves no visible New button.
		mPanel.setStatus(true);
		onEdt(() -> { mPanel.initPanel(); return null; });
		assertFalse(find(mPanel, JButton.class).stream().anyMatch(b -> b.getText().equals("New") && b.isVisible()));
	}

	@Test
	public void orderJobsWithTheirNamesAndSums() throws Exception
	{
		sql("INSERT INTO workitems (id, name) VALUES (3, 'Overhaul')",
			"INSERT INTO worderjobs (id, worderId, jobId, quantity, jobPrice) VALUES (1, 5, 3, 2, 150.5)",
			"INSERT INTO worderjobs (id, worderId, jobId, quantity, jobPrice) VALUES (2, 6, 3, 1, 10)");
		// The subclass fixes the order id at 5, so only job 1 is found.
		thWOrderJobsAgent mAgent = new thWOrderJobsAgent() {
			public Integer getWorderId() { return 5; }
		};
		dtVOArray mJobs = mAgent.locateThesauri();
		assertEquals(1, mJobs.size());
		assertEquals("Overhaul", mJobs.get(0).getProp(mAgent.getJobNameRefField()));
		itd.th.forms.thSearchPanel mPanel = onEdt(itd.th.forms.thSearchPanel::new);
		mPanel.init(mAgent);
		mPanel.locate();
		// Column 3 holds the line sum, 2 × 150.5 = 301.0.
		assertEquals(301.0, find(mPanel, JTable.class).get(0).getValueAt(0, 3));
	}

	@Test
	public void phonesAndSmsRules() throws Exception
	{
		List<String> mMessages = recordMessages(true);
		assertNull(thCustomerContactsAgent.getPhoneNumber(""));
		assertNull(thCustomerContactsAgent.getPhoneNumber("not a phone"));
		// The two unusable inputs both return null but give only one message between them.
		assertEquals(1, mMessages.size());
		Phonenumber.PhoneNumber mMobile = thCustomerContactsAgent.getPhoneNumber("+380671234567");
		assertTrue(thCustomerContactsAgent.smsEnabled(mMobile, false));
		// With the second argument false, the first number allows SMS and the second does not.
		assertFalse(thCustomerContactsAgent.smsEnabled(thCustomerContactsAgent.getPhoneNumber("+380442345678"), false));
		assertEquals(6, new thCustomerContactsAgent().getVOArrayColumns().size());
		// With the provider property set to false, SMS is refused only when the second argument is
		// true, and one contact column is dropped. The property is cleared in finally so that
		// later tests are unaffected.
		try {
			System.setProperty("smsProviderAvailable", "false");
			assertFalse(thCustomerContactsAgent.smsEnabled(mMobile, true));
			assertTrue(thCustomerContactsAgent.smsEnabled(mMobile, false));
			assertEquals(5, new thCustomerContactsAgent().getVOArrayColumns().size());
		} finally {
			System.clearProperty("smsProviderAvailable");
		}
	}
}
