/*
 * Drives the stock lines of a work order: the line editor's checks and stored values, the document
 * panel's totals, price changes and rights, and confirming and unconfirming the shipment document.
 * Every test shares order 5, tied to document 7 and job 1, which the order method seeds. The agent
 * is given an OrderJobs, so its lines belong to order 5. messages records every message and
 * answers yes.
 */
package bellarel.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import bellarel.ServerTestBase;
import bellarel.ejb3.entity.BellarelStockDefEntity;
import bellarel.thesauri.jobs.thWOrderJobsAgent;
import bellarel.thesauri.worderstockdefs.thWorderStockDefAgent;
import elma.storacc.ejb3.entity.DocumentEntity;
import itd.dt.requests.dtObjKey;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOPropAlias;
import itd.storacc.gui.thesauri.shipments.ShipmentDocumentManager;
import itd.storacc.gui.thesauri.shipments.ShipmentDocumentStockDefPanel;
import itd.storacc.gui.thesauri.shipments.thShipmentDocumentsAgent;
import itd.th.security.thAction;
import itd.th.vo.ThRealClassPool;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

public class StockLinesTest extends ServerTestBase
{
	/** The jobs of order 5, as the work-order editor hands them. */
	static class OrderJobs extends thWOrderJobsAgent
	{
		/**
		 * Fixed at 5, so each line the agent builds refers to the seeded order.
		 */
		@Override
		public Integer getWorderId() { return 5; }
	}

	/**
	 * Shared by the editors and panels; each editor gets its own copy through cloneAgent.
	 */
	private thWorderStockDefAgent agent;
	private List<String> messages;

	@Before
	public void order() throws Exception
	{
		// Document 7 starts with status 1; catalogue number 3 is the one the editor picks.
		sql("INSERT INTO appproperties (id, name, value) VALUES (1, 'bellarelStockId', '1')",
			"INSERT INTO documents (id, status) VALUES (7, 1)",
			"INSERT INTO worders (id, stockDocumentId) VALUES (5, 7)",
			"INSERT INTO workitems (id, name) VALUES (1, 'Overhaul')",
			"INSERT INTO worderjobs (id, worderId, jobId) VALUES (1, 5, 1)",
			"INSERT INTO catnumbers (id, name) VALUES (3, '1-2-3')");
		agent = new thWorderStockDefAgent();
		agent.setWorderJobsAgent(new OrderJobs());
		messages = recordMessages(true);
	}

	private dtVO line(int pId) throws Exception
	{
		return service.findByPrimaryKey(ThRealClassPool.get(BellarelStockDefEntity.class, false), new dtObjKey(pId));
	}

	@Test
	public void editorChecksInOrderAndStoresTheLine() throws Exception
	{
		WOrderStockDefEditor mEditor = onEdt(WOrderStockDefEditor::new);
		// Filters the agent to document 7, where the new line must land.
		agent.setDocumnetIdFilter(7);
		whileOpen(() -> {
			mEditor.openThrowable(agent.cloneAgent(), null, null);
			return null;
		}, () -> {
			JTextField mAmount = field(mEditor, "amountTextField");
			JTextField mPrice = field(mEditor, "priceTextField");
			// Each failed OK records one message and leaves the dialog open: first no catalogue
			// number, then an amount that is not a whole number, then a price that is not a
			// number.
			click(mEditor.getContentPane(), "OK");
			((bellarel.ns.nsNameStub) field(mEditor, "catNumberStub")).setValue(3);
			mAmount.setText("two");
			click(mEditor.getContentPane(), "OK");
			mAmount.setText("2");
			mPrice.setText("ten");
			click(mEditor.getContentPane(), "OK");
			mPrice.setText("10.05");
			((itd.th.gui.thComboBoxPropRefFieldStub) field(mEditor, "jobComboBoxStub")).setValue(1);
			// The fourth OK stores the line and closes the dialog, which lets whileOpen return.
			click(mEditor.getContentPane(), "OK");
			return null;
		});
		assertEquals(Arrays.asList("Choose the catalogue number.", "The amount must be a whole number.", "The price must be a number."), messages);
		dtVO mLine = line(1);
		assertEquals(7, mLine.getProp(new dtVOPropAlias("documentId")));
		// restAmount starts equal to the typed amount of 2.
		assertEquals(2, mLine.getProp(new dtVOPropAlias("restAmount")));
		assertEquals(1, mLine.getProp(new dtVOPropAlias("worderJobId")));
		assertEquals(10.05, mLine.getProp(BellarelStockDefEntity.FLD_PRICE));

		ShipmentDocumentStockDefPanel mPanel = onEdt(() -> new ShipmentDocumentStockDefPanel(agent));
		mPanel.setDocumentId(7);
		mPanel.setEditable(true);
		onEdt(() -> { mPanel.initStockDefPanel(); return null; });
		assertEquals(1, mPanel.getVOArray().size());
		// Column 4 holds the line total: 2 × 10.05 = 20.1.
		assertEquals(20.1, find(mPanel, JTable.class).get(0).getValueAt(0, 4));
	}

	@Test
	public void changedPriceIsRoundedWithVatAndRightsLockTheFields() throws Exception
	{
		sql("INSERT INTO stocksdef (id, documentId, catNumberId, amount, price, worderJobId) VALUES (1, 7, 3, 1, 10.05, 1)");
		// The first pass retypes the same price; the second changes it.
		for (String mTyped : new String[] {"10.05", "11.01"}) {
			WOrderStockDefEditor mEditor = onEdt(WOrderStockDefEditor::new);
			whileOpen(() -> {
				mEditor.openThrowable(agent.cloneAgent(), null, 1);
				return null;
			}, () -> {
				((JTextField) field(mEditor, "priceTextField")).setText(mTyped);
				click(mEditor.getContentPane(), "OK");
				return null;
			});
		}
		// The changed price is stored as 11.02, not as typed.
		assertEquals(11.02, line(1).getProp(BellarelStockDefEntity.FLD_PRICE));
		// The row with id -2 still holds the earlier price 10.05.
		assertEquals(10.05, service.findNativeSql(ThRealClassPool.get(BellarelStockDefEntity.class, false), "SELECT price FROM stocksdef WHERE id = -2").get(0).getProp(BellarelStockDefEntity.FLD_PRICE));

		// Without modify rights on the jobs, the editor opens with its amount field locked.
		agent.getWorderJobsAgent().setAccess(thAction.MODIFY_TH, false);
		WOrderStockDefEditor mEditor = onEdt(WOrderStockDefEditor::new);
		whileOpen(() -> {
			mEditor.openThrowable(agent.cloneAgent(), null, 1);
			return null;
		}, () -> {
			assertFalse(((JTextField) field(mEditor, "amountTextField")).isEditable());
			// No field can be edited here, so dispose closes the dialog to end whileOpen.
			mEditor.dispose();
			return null;
		});
	}

	@Test
	public void closingConfirmsTheDocumentButExternalLines() throws Exception
	{
		sql("INSERT INTO stocksdef (id, documentId, catNumberId, amount, restAmount) VALUES (1, 7, 3, 2, 2)",
			"INSERT INTO stocksdef (id, documentId, catNumberId, amount, restAmount, stockId) VALUES (2, 7, 3, 4, 4, 9)");
		thShipmentDocumentsAgent mDocuments = new thShipmentDocumentsAgent();
		ShipmentDocumentManager mManager = new ShipmentDocumentManager(mDocuments);
		ShipmentDocumentStockDefPanel mPanel = onEdt(() -> new ShipmentDocumentStockDefPanel(agent));
		mPanel.setDocumentId(7);
		onEdt(() -> { mPanel.initStockDefPanel(); return null; });
		mManager.setStockDefContentsHelper(mPanel);

		dtVO mNew = mDocuments.createEmptyVOClone();
		mNew.setProp(DocumentEntity.FLD_STATUS, 1);
		// A new document takes key 8, after the seeded 7.
		assertEquals(8, mManager.updateDocument(mNew).getPrimaryKey());

		HashSet<Object> mExcluded = new HashSet<>();
		// Lines of another stock go into the excluded set passed to closeDocument.
		for (dtVO mLine : mPanel.getVOArray())
			if (agent.isReferToExternalStock(mLine))
				mExcluded.add(mLine.getPrimaryKey());
		mDocuments.initByKey(7);
		dtVO mClosed = mManager.closeDocument(mDocuments.getVOClone(), mExcluded, agent.getVOClass());
		assertEquals(2, mClosed.getProp(DocumentEntity.FLD_STATUS));
		assertEquals(0, line(1).getProp(new dtVOPropAlias("restAmount")));
		assertEquals(1, line(2).getProp(new dtVOPropAlias("excluded")));
		assertEquals(4, line(2).getProp(new dtVOPropAlias("restAmount")));

		mManager.unconfirmDocument(mClosed);
		assertEquals(2, line(1).getProp(new dtVOPropAlias("restAmount")));
		assertNull(line(2).getProp(new dtVOPropAlias("excluded")));
	}
}
