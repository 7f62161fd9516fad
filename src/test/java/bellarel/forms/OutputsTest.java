/*
 * Covers what the program hands out: report data and invoice numbers from the print dialog,
 * amounts spelled in words, dates, SMS and e-mail sends with their journal row, and order photos
 * from a gallery folder. Dialogs are built and driven on the event thread through the base class
 * helpers. recordMessages captures every message shown and answers yes.
 */
package bellarel.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bellarel.ServerTestBase;
import bellarel.conf.BellarelI18nXML;
import bellarel.entities.WOrderInfo;
import bellarel.image.ImageBoard;
import bellarel.thesauri.worders.thWOrdersAgent;
import gateway.MessageGateway;
import itd.dt.requests.dtVO;
import itd.th.vo.ThRealClassPool;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.Test;
import org.vms.misha.report.draft.DraftReportData;
import org.vms.report.model.ReportElement;

import bellarel.ejb3.entity.CustomerEntity;
import bellarel.ejb3.entity.SmsJournalEntity;

public class OutputsTest extends ServerTestBase
{
	@Test
	public void reportDataAndInvoiceNumberIssuedOnce() throws Exception
	{
		// Order 6 already holds invoice number 7; order 5 has none.
		sql("INSERT INTO worders (id, name, invoiceNo) VALUES (5, '5.WS-1', NULL)", "INSERT INTO worders (id, invoiceNo) VALUES (6, '7')");
		thWOrdersAgent mOrders = new thWOrdersAgent();
		mOrders.initByKey(5);
		DraftReportData mReport = new DraftReportData();
		ReportElement mOrder = new ReportElement("Order");
		// The order's fields are written into a report element named Order, which the report then
		// finds by field name.
		mOrders.toXML(mOrder);
		mReport.addValue(mOrder);
		assertEquals("name: 5.WS-1", mReport.getElementByName("name").toString());

		List<String> mMessages = recordMessages(true);
		OrderPrintDialog mPrint = onEdt(() -> new OrderPrintDialog(mReport, "5.WS-1", false, false, null));
		// Two prints must issue only one number, 8, which follows order 6's 7, and record two
		// messages.
		onEdt(() -> { mPrint.print(); mPrint.print(); return null; });
		assertEquals(8, (int) mPrint.getInvoiceNo());
		assertEquals(2, mMessages.size());
		OrderPrintDialog mAssigned = onEdt(() -> new OrderPrintDialog(mReport, "6", true, true, null));
		onEdt(() -> { mAssigned.print(); return null; });
		// A dialog opened for order 6 with both flags set ends with no invoice number.
		assertNull(mAssigned.getInvoiceNo());
	}

	@Test
	public void amountsInWordsWithSubunits()
	{
		BellarelI18nXML mLanguage = BellarelI18nXML.getIntance();
		// Subunits are written as two digits, so 1234.5 gives 50 and 1.01 gives 01.
		assertEquals("one thousand two hundred thirty-four dollars 50 cents", mLanguage.getCurrency("USD").spell(1234.5));
		assertEquals("one hryvnia 01 kopiyka", mLanguage.getCurrency("UAH").spell(1.01));
		// GregorianCalendar counts months from zero, so 11 is the twelfth month.
		assertEquals("17.12.2026", mLanguage.formatDate(new GregorianCalendar(2026, 11, 17).getTime()));
	}

	@Test
	public void messageGoesToAnSmsContactAndTheJournal() throws Exception
	{
		// Customer 1 has two phone contacts; customer 2 has one.
		sql("INSERT INTO customers (id, name) VALUES (1, 'Taxi')", "INSERT INTO customers (id, name) VALUES (2, 'Office only')",
			"INSERT INTO customercontacts (id, customerId, phone) VALUES (1, 1, '+380671234567')",
			"INSERT INTO customercontacts (id, customerId, phone) VALUES (2, 1, '+380442345678')",
			"INSERT INTO customercontacts (id, customerId, phone) VALUES (3, 2, '+380442345679')");
		List<String> mMessages = recordMessages(true);
		dtVO mTaxi = service.findAll(ThRealClassPool.get(CustomerEntity.class, true), "id = 1").get(0);
		CustomerSendSms mSend = onEdt(CustomerSendSms::new);
		mSend.setWorderId(5);
		whileOpen(() -> { mSend.open(null, mTaxi, "Your order is ready"); return null; }, () -> {
			// Only one of customer 1's two contacts is offered, and it is the number the send goes
			// to.
			assertEquals(1, find(mSend.getContentPane(), JComboBox.class).get(0).getItemCount());
			click(mSend.getContentPane(), "Send");
			return null;
		});
		// The last entry of MessageGateway.SENT is the message just sent.
		assertEquals("SMS +380671234567|Your order is ready", MessageGateway.SENT.get(MessageGateway.SENT.size() - 1));
		dtVO mEntry = service.findAll(ThRealClassPool.get(SmsJournalEntity.class, false)).get(0);
		// The journal row carries the order id given through setWorderId.
		assertEquals(5, mEntry.getProp(SmsJournalEntity.FLD_WORDER_ID));

		sql("INSERT INTO customeremails (id, customerId, email) VALUES (1, 1, 'taxi@example.com')");
		CustomerSendEmailSms mMail = onEdt(CustomerSendEmailSms::new);
		whileOpen(() -> { mMail.open(null, mTaxi, "Ready", "Order 5"); return null; }, () -> {
			// Index 1 of the first combo box is picked before sending; the send then goes to the
			// customer's e-mail address.
			find(mMail.getContentPane(), JComboBox.class).get(0).setSelectedIndex(1);
			click(mMail.getContentPane(), "Send");
			return null;
		});
		assertEquals("mail taxi@example.com|Order 5|Ready", MessageGateway.SENT.get(MessageGateway.SENT.size() - 1));

		dtVO mOffice = service.findAll(ThRealClassPool.get(CustomerEntity.class, true), "id = 2").get(0);
		// Customer 2's only contact is refused. The refusal is the first message recorded, so the
		// sends above recorded none.
		onEdt(() -> { new CustomerSendSms().open(null, mOffice); return null; });
		assertEquals("The customer has no contact that can take an SMS.", mMessages.get(0));
	}

	@Test
	public void imagesOfAnOrderFromTheGallery() throws Exception
	{
		// Each run gets a fresh temporary directory, with a subfolder named after order 5 that
		// holds one 4 by 4 PNG.
		File mGallery = Files.createTempDirectory("gallery").toFile();
		new File(mGallery, "5").mkdir();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(mGallery, "5/front.png"));
		// Single quotes in the path are doubled so they stay inside the SQL string literal.
		sql("INSERT INTO appproperties (id, name, value) VALUES (1, 'bellarelPhotoGallery', '" + mGallery.getPath().replace("'", "''") + "')");
		for (int mOrder : new int[] {5, 6}) {
			// Each order gets a new board, so nothing shown for order 5 carries over to order 6.
			ImageBoard mBoard = onEdt(ImageBoard::new);
			mBoard.setWorderInfo(new WOrderInfo(mOrder, null));
			onEdt(() -> { mBoard.loadImages(); return null; });
			JLabel mShown = find(mBoard, JLabel.class).get(0);
			assertEquals(mOrder == 5 ? "front.png" : "The order has no images.", mShown.getText());
			// Order 5 must show its picture as an icon. Order 6 has no folder and only gets the
			// text.
			assertTrue(mOrder == 6 || mShown.getIcon() != null);
		}
	}
}
