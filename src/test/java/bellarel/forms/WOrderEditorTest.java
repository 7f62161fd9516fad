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

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WOrderEditorTest extends ServerTestBase
{
	private List<String> messages;

	@Before
	public void shop() throws Exception
	{
		System.setProperty("orderStyle", "NEW");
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
		messages = recordMessages(true);
	}

	@After
	public void profile()
	{
		System.clearProperty("orderStyle");
	}

	private static WOrderEditor open(Integer pKey) throws Exception
	{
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
			click(mEditor.getContentPane(), "Save");
			((nsNameStub) field(mEditor, "nsCustomer")).setValue(2);
			click(mEditor.getContentPane(), "Save");
			((nsNameStub) field(mEditor, "nsCustomer")).setValue(1);
			click(mEditor.getContentPane(), "Save");
			((nsNameStub) field(mEditor, "nsOpenEmployeeId")).setValue(2);
			click(mEditor.getContentPane(), "Save");
			((thComboBoxPropAliasStub) field(mEditor, "ebpWorkOrderDetail")).setItem(1);
			click(mEditor.getContentPane(), "Save");
			return null;
		});
		assertEquals(Arrays.asList("Choose the customer.", "The customer has no contact: add one first.",
				"Choose the employee who opens the order.", "Choose or enter the detail."), messages);
		dtVO mOrder = order(6);
		assertEquals("6.WS-1", mOrder.getProp(new itd.dt.requests.dtVOPropAlias("name")));
		assertTrue(mEditor.getTitle().endsWith("№6.WS-1"));
		dtVO mDocument = service.findByPrimaryKey(ThRealClassPool.get(DocumentEntity.class, false),
				new dtObjKey(mOrder.getProp(new itd.dt.requests.dtVOPropAlias("stockDocumentId"))));
		assertEquals(1, mDocument.getProp(DocumentEntity.FLD_STOCK_ID));
	}

	@Test
	public void orderClosedMeanwhileIsNotSaved() throws Exception
	{
		WOrderEditor mEditor = open(5);
		sql("UPDATE worders SET actDate = CURRENT_TIMESTAMP, createDate = CURRENT_TIMESTAMP WHERE id = 5");
		onEdt(() -> { click(mEditor.getContentPane(), "Save"); return null; });
		assertEquals(Arrays.asList("The order is closed."), messages);
	}
}
