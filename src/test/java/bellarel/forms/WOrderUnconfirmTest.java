/*
 * Drives the order-unconfirm dialog through its text field against seeded rows and checks both the
 * messages it shows and what it writes back. Setup seeds stock document 7 with status 2, shared by
 * orders 1 and 2, and only order 1 has an act date. Each test types order numbers, then reads the
 * dialog's result and the stored rows.
 */
package bellarel.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import bellarel.ServerTestBase;
import bellarel.beans.buttons.stdButtonCancel;
import bellarel.beans.buttons.stdButtonOk;
import bellarel.ejb3.entity.WorkOrderEntity;
import bellarel.util.texts;
import elma.storacc.ejb3.entity.DocumentEntity;
import itd.dt.requests.dtObjKey;
import itd.th.vo.ThRealClassPool;

import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

public class WOrderUnconfirmTest extends ServerTestBase
{
	private WOrderUnconfirm dialog;
	private List<String> messages;

	/**
	 * Runs before each test, and the message list is created here, so each test sees only its own
	 * messages.
	 */
	@Before
	public void orders() throws Exception
	{
		sql("INSERT INTO documents (id, status, closeDocumentDate) VALUES (7, 2, CURRENT_TIMESTAMP)",
			"INSERT INTO worders (id, actDate, stockDocumentId) VALUES (1, CURRENT_TIMESTAMP, 7)",
			"INSERT INTO worders (id, stockDocumentId) VALUES (2, 7)");
		dialog = new WOrderUnconfirm(null);
		messages = recordMessages(true);
	}

	/**
	 * Types into the dialog's first text field and posts an action event, as Enter would, so each
	 * call is one complete lookup attempt.
	 */
	private void type(String pText)
	{
		JTextField mField = find(dialog.getContentPane(), JTextField.class).get(0);
		mField.setText(pText);
		mField.postActionEvent();
	}

	@Test
	public void unconfirmsAClosedOrder() throws Exception
	{
		type("1");
		assertEquals(Arrays.asList(texts.getString("bellarel.WOrderUnconfirm.OrderUnconfirmSuccessful")), messages);
		assertEquals(WOrderUnconfirm.SUCCESS, dialog.getResult());
		assertNull(service.findByPrimaryKey(ThRealClassPool.get(WorkOrderEntity.class, false), new dtObjKey(1)).getProp(WorkOrderEntity.FLD_ACT_DATE));
		// Unconfirming order 1 clears its act date and moves document 7 from status 2 to 1.
		assertEquals(1, service.findByPrimaryKey(ThRealClassPool.get(DocumentEntity.class, false), new dtObjKey(7)).getProp(DocumentEntity.FLD_STATUS));
	}

	@Test
	public void tellsWhyNothingIsDone() throws Exception
	{
		// Each input yields exactly one message, in this order: order 2 has no act date, 99999 and
		// -3 match no order, and the last two are not numbers.
		for (String mText : new String[] {"2", "99999", "-3", "abc", ""})
			type(mText);
		String mNotFound = texts.getString("bellarel.WOrderOpen.ObjectNotFoundException");
		String mNotANumber = texts.getString("bellarel.WOrderOpen.NumberFormatException");
		assertEquals(Arrays.asList(texts.getString("bellarel.WOrderUnconfirm.OrderNotClosed"), mNotFound, mNotFound, mNotANumber, mNotANumber), messages);
		find(dialog.getContentPane(), stdButtonOk.class).get(0).doClick();
		find(dialog.getContentPane(), stdButtonCancel.class).get(0).doClick();
		// None of the inputs changed anything, so after Cancel the document still has status 2.
		assertEquals(WOrderUnconfirm.CANCEL, dialog.getResult());
		assertEquals(2, service.findByPrimaryKey(ThRealClassPool.get(DocumentEntity.class, false), new dtObjKey(7)).getProp(DocumentEntity.FLD_STATUS));
	}
}
