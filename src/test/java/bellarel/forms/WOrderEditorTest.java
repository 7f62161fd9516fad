/*
 * Drives the work-order editor as a user does: required fields and first save, tabs, closing, jobs
 * and their prices, payment, customer change, currency and rate, engine data and print. Before
 * each test a shop is seeded, with order 5 of customer Taxi on document 7 in hryvnia. Every
 * message is recorded with yes as the answer unless a test records anew. Private widgets are
 * reached through field, and picks in name stubs go through pick so the editor's own change
 * handling runs. Database assertions follow the onEdt calls that drive the editor.
 */
package bellarel.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bellarel.ServerTestBase;
import bellarel.ejb3.entity.WorkOrderEntity;
import bellarel.ns.nsNameStub;
import elma.storacc.ejb3.entity.DocumentEntity;
import itd.dt.requests.dtObjKey;
import itd.dt.requests.dtVO;
import itd.th.gui.thComboBoxPropAliasStub;
import itd.th.vo.ThRealClassPool;

import bellarel.ejb3.entity.WOrderJobEntity;
import bellarel.gui.JobPriceField;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WOrderEditorTest extends ServerTestBase
{
	private List<String> messages;

	@Before
	public void shop() throws Exception
	{
		// Set before each test and cleared in profile, so the value does not leak into other test
		// classes run in the same JVM.
		System.setProperty("orderStyle", "NEW");
		// Taxi has a 10 % jobs discount and one contact, while Nobody has no contact. The dollar
		// rate is 0.025 against the hryvnia's 1.
		sql("INSERT INTO appproperties (id, name, value) VALUES (1, 'bellarelNumber', 'WS-1')",
			"INSERT INTO appproperties (id, name, value) VALUES (2, 'bellarelStockId', '1')",
			"INSERT INTO currencies (id, name, alias, rate) VALUES (1, 'Hryvnia', 'UAH', 1)",
			"INSERT INTO currencies (id, name, alias, rate) VALUES (2, 'Dollar', 'USD', 0.025)",
			"INSERT INTO employees (id, name, roleId) VALUES (1, 'Director', 1)",
			"INSERT INTO employees (id, name, roleId) VALUES (2, 'Mechanic', 4)",
			"INSERT INTO customers (id, name, jobsDiscountPercent) VALUES (1, 'Taxi', 10)",
			"INSERT INTO customers (id, name) VALUES (2, 'Nobody')",
			"INSERT INTO customercontacts (id, customerId, phone) VALUES (1, 1, '+380671234567')",
			"INSERT INTO details (id, name) VALUES (1, 'Gearbox')",
			"INSERT INTO jobs (id, name, jobTypeId, outPrice) VALUES (3, 'Repair', 0, 100)",
			"INSERT INTO documents (id, status) VALUES (7, 1)",
			"INSERT INTO worders (id, name, customerId, openEmployeeId, openDate, detail, stockDocumentId, currencyId, currencyRate, payed) " +
				"VALUES (5, '5.WS-1', 1, 2, CURRENT_TIMESTAMP, 'Starter', 7, 1, 1, 0)");
		// Recorded after seeding, so only the editor's messages are kept.
		messages = recordMessages(true);
	}

	@After
	public void profile()
	{
		System.clearProperty("orderStyle");
	}

	private static WOrderEditor open(Integer pKey) throws Exception
	{
		// Built on the event thread; a null key opens a new order.
		return onEdt(() -> new WOrderEditor((Frame) null, true, pKey));
	}

	private dtVO order(int pId) throws Exception
	{
		return service.findByPrimaryKey(ThRealClassPool.get(WorkOrderEntity.class, false), new dtObjKey(pId));
	}

	@Test
	public void newOrderNeedsItsFieldsThenSavesWithNameAndDocument() throws Exception
	{
		WOrderEditor mEditor = open(null);
		onEdt(() -> {
			// Each Save below fails on the next missing field and records one message, until the
			// customer with a contact, the opening employee and the detail are all set.
			click(mEditor.getContentPane(), "Save");
			((nsNameStub) field(mEditor, "nsCustomer")).setValue(2);
			click(mEditor.getContentPane(), "Save");
			((nsNameStub) field(mEditor, "nsCustomer")).setValue(1);
			click(mEditor.getContentPane(), "Save");
			((nsNameStub) field(mEditor, "nsOpenEmployeeId")).setValue(2);
			click(mEditor.getContentPane(), "Save");
			((thComboBoxPropAliasStub) field(mEditor, "ebpWorkOrderDetail")).setItem(1);
			// This save stores the order as id 6, after the seeded 5.
			click(mEditor.getContentPane(), "Save");
			// saved again, then closed: the order's one document is named and confirmed
			click(mEditor.getContentPane(), "Save");
			((nsNameStub) field(mEditor, "nsCloseEmployeeId")).setValue(2);
			// Closed with a closing employee set, so the following save also confirms the order's
			// document.
			click(mEditor.getContentPane(), "Closed");
			click(mEditor.getContentPane(), "Save");
			return null;
		});
		assertEquals(Arrays.asList("Choose the customer.", "The customer has no contact: add one first.",
				"Choose the employee who opens the order.", "Choose or enter the detail."), messages);
		dtVO mOrder = order(6);
		assertEquals("6.WS-1", mOrder.getProp(new itd.dt.requests.dtVOPropAlias("name")));
		// After saving, the title carries the new name.
		assertTrue(mEditor.getTitle().endsWith("№6.WS-1"));
		// The only document besides 7 is the one the new order created.
		dtVO mDocument = service.findAll(ThRealClassPool.get(DocumentEntity.class, false), "id <> 7").get(0);
		assertEquals(mOrder.getProp(new itd.dt.requests.dtVOPropAlias("stockDocumentId")), mDocument.getPrimaryKey());
		assertEquals(1, mDocument.getProp(DocumentEntity.FLD_STOCK_ID));
		assertEquals("WorkShop Order #6", mDocument.getProp(new itd.dt.requests.dtVOPropAlias("name")));
		assertEquals(2, mDocument.getProp(DocumentEntity.FLD_STATUS));
		// Exactly two documents exist, so the repeated saves created no extra one.
		assertEquals(2, service.findAll(ThRealClassPool.get(DocumentEntity.class, false)).size());
	}

	@Test
	public void anUnknownOrderShowsOnlyThatItIsMissing() throws Exception
	{
		// 99999 has no row, so opening it yields only the not-found message.
		onEdt(() -> { WOrderEditor.open(null, 99999); return null; });
		// Lets anything the open call queued on the event thread run before messages are read.
		onEdt(() -> null);
		assertEquals(Arrays.asList("itd.dt.dtObjectNotFoundException: No worders row 99999"), messages);
	}

	@Test
	public void anotherTabSavesANewOrderFirst() throws Exception
	{
		WOrderEditor mEditor = open(null);
		// With every required field set, switching to tab 3 makes the editor save the new order
		// first.
		onEdt(() -> {
			((nsNameStub) field(mEditor, "nsCustomer")).setValue(1);
			((nsNameStub) field(mEditor, "nsOpenEmployeeId")).setValue(2);
			((thComboBoxPropAliasStub) field(mEditor, "ebpWorkOrderDetail")).setItem(1);
			((javax.swing.JTabbedPane) field(mEditor, "tabbedPane")).setSelectedIndex(3);
			return null;
		});
		assertEquals(3, ((javax.swing.JTabbedPane) field(mEditor, "tabbedPane")).getSelectedIndex());
		// The tab stays on 3, and the order was saved as id 6.
		assertEquals(6, (int) mEditor.getId());
	}

	@Test
	public void orderClosedMeanwhileIsNotSaved() throws Exception
	{
		WOrderEditor mEditor = open(5);
		// The order is closed behind the editor after it loaded, so the editor's copy is stale.
		sql("UPDATE worders SET actDate = CURRENT_TIMESTAMP, createDate = CURRENT_TIMESTAMP WHERE id = 5");
		onEdt(() -> { click(mEditor.getContentPane(), "Save"); return null; });
		assertEquals(Arrays.asList("The order is closed."), messages);
	}

	/** Adds a job through the jobs tab's editor. */
	private void addJob(WOrderEditor pEditor, int pJobId, String pQuantity, boolean pFinished) throws Exception
	{
		// Jobs are added through the panel's New button, which opens a modal job editor.
		itd.th.forms.thSearchPanel mJobs = field(pEditor, "jobsPanel");
		whileOpen(() -> { click(mJobs, "New"); return null; }, () -> {
			JDialog mJobEditor = showingDialog();
			find(mJobEditor.getContentPane(), nsNameStub.class).get(0).setValue(pJobId);
			// The quantity field is the text field named dt_quantity. The first name stub takes
			// the job and the first check box takes the finished flag.
			find(mJobEditor.getContentPane(), JTextField.class).stream().filter(f -> "dt_quantity".equals(f.getName())).findFirst().get().setText(pQuantity);
			find(mJobEditor.getContentPane(), JCheckBox.class).get(0).setSelected(pFinished);
			click(mJobEditor.getContentPane(), "OK");
			return null;
		});
	}

	@Test
	public void jobsPricedFromTheirOutPriceWithTheCustomersDiscount() throws Exception
	{
		WOrderEditor mEditor = open(5);
		addJob(mEditor, 3, "2", false);
		dtVO mJob = service.findAll(ThRealClassPool.get(WOrderJobEntity.class, false), "worderId = 5").get(0);
		// Job 3 takes its outPrice of 100; the discount sum of 10 goes with Taxi's 10 %.
		assertEquals(100.0, mJob.getProp(WOrderJobEntity.FLD_JOB_PRICE));
		assertEquals(10.0, mJob.getProp(WOrderJobEntity.FLD_DISCOUNT_SUM));
		// 190 is 2 × 100 less the discount sum of 10.
		assertEquals(190.0, ((JobPriceField) field(mEditor, "jobsSum")).getDouble(), 0);

		addJob(mEditor, 3, "1", false);
		itd.th.forms.thSearchPanel mJobs = field(mEditor, "jobsPanel");
		// After all rows are selected, the panel's tooltip must mention 200.00 and 300.00, which
		// is 2 × 100 plus 1 × 100.
		onEdt(() -> { find(mJobs, JTable.class).get(0).selectAll(); return null; });
		assertTrue(mJobs.getToolTipText().contains("200.00") && mJobs.getToolTipText().contains("300.00"));
	}

	@Test
	public void closingNeedsFinishedJobsThenConfirmsTheDocument() throws Exception
	{
		WOrderEditor mEditor = open(5);
		addJob(mEditor, 3, "1", false);
		onEdt(() -> {
			((nsNameStub) field(mEditor, "nsCloseEmployeeId")).setValue(2);
			click(mEditor.getContentPane(), "Closed");
			click(mEditor.getContentPane(), "Save");
			return null;
		});
		// The new job has no executor and is unfinished, so closing is refused with that list.
		assertTrue(messages.get(messages.size() - 1).startsWith("1 unfinished job(s); job null: no executor"));
		// The jobs are marked finished outside the editor, so the next save closes the order.
		sql("UPDATE worderjobs SET finished = 1 WHERE worderId = 5");
		onEdt(() -> { click(mEditor.getContentPane(), "Save"); return null; });
		assertTrue(order(5).getProp(WorkOrderEntity.FLD_ACT_DATE) != null);
		assertTrue(order(5).getProp(WorkOrderEntity.FLD_INVOICE_DATE) != null);
		// Closing also confirms document 7, whose status becomes 2.
		assertEquals(2, service.findByPrimaryKey(ThRealClassPool.get(DocumentEntity.class, false), new dtObjKey(7)).getProp(DocumentEntity.FLD_STATUS));
	}

	@Test
	public void paidTakesTheTotalAndNeedsItsDate() throws Exception
	{
		// One job of 100 with no discount, so the total is 100.
		sql("INSERT INTO worderjobs (id, worderId, jobId, quantity, jobPrice, discountSum) VALUES (1, 5, 3, 1, 100, 0)");
		WOrderEditor mEditor = open(5);
		onEdt(() -> {
			((JCheckBox) field(mEditor, "payed")).doClick();
			// The first save, with paid ticked and no payment date, is refused.
			click(mEditor.getContentPane(), "Save");
			((itd.beans.datefield.DateFieldPanel) field(mEditor, "ebpWorkOrderPayedDate")).setDate(new java.util.Date());
			click(mEditor.getContentPane(), "Save");
			return null;
		});
		assertEquals(Arrays.asList("Enter the payment date."), messages);
		// The paid amount takes the total of 100, leaving a debt of 0.
		assertEquals(100.0, order(5).getProp(new itd.dt.requests.dtVOPropAlias("payed")));
		assertEquals(0.0, ((JobPriceField) field(mEditor, "debt")).getDouble(), 0);
	}

	/** Picks a row in a name stub as the user does. */
	private static void pick(nsNameStub pStub, dtVO pVO) throws Exception
	{
		// getDeclaredMethod searches only the class it is called on, so change is looked up on
		// thAgentStub and invoked on the stub. setAccessible allows a call even if the method is
		// not public.
		java.lang.reflect.Method mChange = itd.th.gui.thAgentStub.class.getDeclaredMethod("change", dtVO.class);
		mChange.setAccessible(true);
		mChange.invoke(pStub, pVO);
	}

	@Test
	public void customerOfAnOrderWithJobsChangesOnlyWithSettingAndRole() throws Exception
	{
		// Order 5 gets a discounted job; customer Friend has no discount.
		sql("INSERT INTO worderjobs (id, worderId, jobId, quantity, jobPrice, discountPercent, discountSum) VALUES (1, 5, 3, 1, 100, 10, 10)",
			"INSERT INTO customers (id, name, jobsDiscountPercent) VALUES (3, 'Friend', 0)");
		dtVO mFriend = service.findAll(ThRealClassPool.get(bellarel.ejb3.entity.CustomerEntity.class, true), "id = 3").get(0);
		WOrderEditor mEditor = open(5);
		nsNameStub mCustomer = field(mEditor, "nsCustomer");
		onEdt(() -> { pick(mCustomer, mFriend); return null; });
		// Without the settings, the pick is refused and customer 1 stays.
		assertEquals(1, mCustomer.getValue());
		assertEquals(Arrays.asList("The customer of an order with jobs cannot be changed."), messages);

		// With both settings on, the customer may change and discounts are recounted.
		sql("INSERT INTO appproperties (id, name, value) VALUES (3, 'bellarelStatusChangeClient', 'true')",
			"INSERT INTO appproperties (id, name, value) VALUES (4, 'bellarelStatusRecountDiscount', 'true')");
		onEdt(() -> { pick(mCustomer, mFriend); return null; });
		assertEquals(3, mCustomer.getValue());
		// Friend's 0 % leaves the job with no discount sum.
		assertEquals(0.0, service.findAll(ThRealClassPool.get(WOrderJobEntity.class, false), "id = 1").get(0).getProp(WOrderJobEntity.FLD_DISCOUNT_SUM));
	}

	@Test
	public void anotherCurrencyConvertsThePricesAndSaves() throws Exception
	{
		sql("INSERT INTO worderjobs (id, worderId, jobId, quantity, jobPrice, discountPercent, discountSum) VALUES (1, 5, 3, 1, 100, 10, 10)",
			"INSERT INTO stocksdef (id, documentId, amount, price) VALUES (1, 7, 1, 100)");
		WOrderEditor mEditor = open(5);
		thComboBoxPropAliasStub mCurrency = field(mEditor, "ebpCurrency");
		// Index 1 selects the dollar, whose rate is 0.025.
		onEdt(() -> { mCurrency.comboBox.setSelectedIndex(1); return null; });
		assertEquals(0.025, order(5).getProp(new itd.dt.requests.dtVOPropAlias("currencyRate")));
		// The stock price of 100 × 0.025 gives 2.5, and the job's price of 100 converts the same
		// way.
		assertEquals(2.5, service.findAll(ThRealClassPool.get(bellarel.ejb3.entity.BellarelStockDefEntity.class, false)).get(0).getProp(new itd.dt.requests.dtVOPropAlias("price")));
		assertEquals(2.5, service.findAll(ThRealClassPool.get(WOrderJobEntity.class, false)).get(0).getProp(WOrderJobEntity.FLD_JOB_PRICE));
	}

	@Test
	public void everyJobFinishedAsksToSendTheReadyMessage() throws Exception
	{
		// Answers no, so the test only checks that the question is asked.
		messages = recordMessages(false);
		WOrderEditor mEditor = open(5);
		addJob(mEditor, 3, "1", true);
		assertTrue(messages.contains("All jobs are finished. Send the order-ready message?"));
	}

	@Test
	public void engineFillsTheCarFieldsAndClearingEmptiesThem() throws Exception
	{
		// One engine is seeded with its year, model and mark, and order 5 gets detail 1.
		sql("INSERT INTO automarks (id, name) VALUES (1, 'Volkswagen')", "INSERT INTO automodels (id, name, autoMarkId) VALUES (1, 'Passat', 1)",
			"INSERT INTO autoyears (id, autoModelId, year) VALUES (1, 1, 2015)",
			"INSERT INTO autoengines (id, name, autoYearId, autoFuel, autoPower) VALUES (1, '2.0 TDI', 1, 1, 140)",
			"UPDATE worders SET detailId = 1 WHERE id = 5");
		dtVO mEngine = new bellarel.thesauri.autoengines.thAutoEnginesAgent().locateThesauri().get(0);
		WOrderEditor mEditor = open(5);
		nsNameStub mEngineStub = field(mEditor, "nsAutoEngine");
		// Picking the engine fills the engine, model, year and mark fields along that chain.
		onEdt(() -> { pick(mEngineStub, mEngine); return null; });
		assertEquals("2.0 TDI", ((JTextField) field(mEditor, "ebpWorkOrderAutoEngine")).getText());
		assertEquals("Passat", ((JTextField) field(mEditor, "ebpWorkOrderAutoModel")).getText());
		assertEquals("2015", ((JTextField) field(mEditor, "ebpWorkOrderAutoYear")).getText());
		nsNameStub mMark = field(mEditor, "nsAutomark");
		assertEquals(1, mMark.getValue());
		assertEquals("Volkswagen", find(mMark, JTextField.class).get(0).getText());
		// Picking an empty row clears those fields after a confirmation that is answered yes.
		onEdt(() -> { pick(mEngineStub, mEngineStub.getThAgent().createEmptyVOClone()); return null; });
		assertEquals("", ((JTextField) field(mEditor, "ebpWorkOrderAutoModel")).getText());
		assertEquals("", find(mMark, JTextField.class).get(0).getText());
		assertEquals(Arrays.asList("Clear the engine data and the order's parameters?"), messages);
	}

	@Test
	public void printShowsTheDiscountedPriceWithoutVATAndTheShopNumber() throws Exception
	{
		// The shop number becomes 'No. 7' and the country UA.
		sql("UPDATE appproperties SET value = 'No. 7' WHERE id = 1", "INSERT INTO appproperties (id, name, value) VALUES (5, 'bellarelCountry', 'UA')",
			"INSERT INTO worderjobs (id, worderId, jobId, quantity, jobPrice, discountPercent, discountSum) VALUES (1, 5, 3, 1, 200, 7.5, 15)");
		WOrderEditor mEditor = open(5);
		String[] mReport = new String[1];
		// Print opens a dialog whose first text area holds the report; disposing the dialog ends
		// whileOpen.
		whileOpen(() -> { ((javax.swing.AbstractButton) field(mEditor, "buttonPrint")).doClick(); return null; }, () -> {
			mReport[0] = find(showingDialog(), javax.swing.JTextArea.class).get(0).getText();
			showingDialog().dispose();
			return null;
		});
		// 200 less 7.5 %, less VAT 20 %
		assertTrue(mReport[0].contains("price_w_VAT: 154.1667"));
		// 200 less 7.5 % is 185, and 185 / 1.2 gives 154.1667. The shop number is expected as 07.
		assertTrue(mReport[0].contains("BellarelName: 07"));
	}

	@Test
	public void ratePopupConvertsAndSaves() throws Exception
	{
		// One stock line priced 100 on document 7.
		sql("INSERT INTO stocksdef (id, documentId, amount, price) VALUES (1, 7, 1, 100)");
		WOrderEditor mEditor = open(5);
		onEdt(() -> {
			WOrderEditorCurrencyRatePopup mPopup = new WOrderEditorCurrencyRatePopup(mEditor, field(mEditor, "currencyRateLabel"));
			JTextField mRate = find(mPopup, JTextField.class).get(0);
			mRate.setText("2");
			// postActionEvent fires the field's action listeners, as pressing Enter would.
			mRate.postActionEvent();
			return null;
		});
		assertEquals(2.0, order(5).getProp(new itd.dt.requests.dtVOPropAlias("currencyRate")));
		// Rate 2 doubles the stock price: 100 × 2 = 200.
		assertEquals(200.0, service.findAll(ThRealClassPool.get(bellarel.ejb3.entity.BellarelStockDefEntity.class, false)).get(0).getProp(new itd.dt.requests.dtVOPropAlias("price")));
	}
}
