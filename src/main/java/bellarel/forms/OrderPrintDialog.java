package bellarel.forms;

import itd.dt.dtException;
import itd.dt.requests.dtVOPropAlias;
import itd.util.SqlManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.print.PrinterException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.vms.misha.Messenger;
import org.vms.misha.report.draft.DraftReportData;

import bellarel.conf.BellarelProfileXML;
import bellarel.util.texts;

/**
 * Shows the report data of a work order and prints it as text: the report renderer is not
 * rebuilt. Printing an order that has no invoice number yet issues the next one when the profile
 * numbers invoices sequentially. The detail would choose the report's form, which is not rebuilt.
 */
public class OrderPrintDialog extends JDialog
{
	private final JTextArea report = new JTextArea(30, 80);
	private final boolean invoiceNoAssigned;
	private Integer invoiceNo;

	public OrderPrintDialog(DraftReportData pReportData, String pOrderName, boolean pClosed, boolean pInvoiceNoAssigned, Integer pDetailId)
	{
		setModalityType(DEFAULT_MODALITY_TYPE);
		setTitle(texts.getString("bellarel.OrderPrintDialog.title") + " №" + pOrderName + (pClosed ? "" : " " + texts.getString("bellarel.OrderPrintDialog.open")));
		invoiceNoAssigned = pInvoiceNoAssigned;
		report.setText(pReportData.toString());
		report.setEditable(false);
		getContentPane().add(new JScrollPane(report), BorderLayout.CENTER);
		JPanel mButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton mPrint = new JButton(texts.getString("itd.beans.buttons.StdButton.PRINT.text"));
		JButton mClose = new JButton(texts.getString("itd.beans.buttons.StdButton.CANCEL.text"));
		mPrint.addActionListener(e -> print());
		mClose.addActionListener(e -> dispose());
		mButtons.add(mPrint);
		mButtons.add(mClose);
		getContentPane().add(mButtons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}

	void print()
	{
		try {
			if (!invoiceNoAssigned && invoiceNo == null
					&& BellarelProfileXML.NumerationType.SEQUENTIALLY.equals(BellarelProfileXML.getIntance().getInvoiceNumerationType())) {
				Number mLast = (Number) SqlManager.execute("SELECT MAX(CAST(invoiceNo AS INTEGER)) AS last FROM worders" +
						" WHERE originalId IS NULL AND hidden IS NULL AND invoiceNo IS NOT NULL").get(0).getProp(new dtVOPropAlias("last"));
				invoiceNo = mLast == null ? 1 : mLast.intValue() + 1;
				report.append("\nInvoiceNo: " + invoiceNo);
			}
			report.print(null, null, false, null, null, true);
		} catch (dtException | PrinterException e) {
			Messenger.ShowError(e);
		}
	}

	/** The invoice number issued by printing, null when none was. */
	public Integer getInvoiceNo() { return invoiceNo; }
}
