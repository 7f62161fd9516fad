/*
 * Extends the SMS dialog with a subject field and the customer's e-mail addresses. open stores the
 * subject, and getRecipients appends e-mail recipients after the phones the parent found. When an
 * e-mail recipient is chosen, the parent's send reads getSubject.
 */
package bellarel.forms;

import itd.dt.dtException;
import itd.dt.requests.dtVO;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JTextField;

import org.vms.misha.Messenger;

import bellarel.ejb3.entity.CustomerEmailEntity;
import bellarel.thesauri.customeremails.thCustomerEmailsAgent;

/** Sends a message by SMS or by e-mail, with its subject, to one of the customer's contacts or addresses. */
public class CustomerSendEmailSms extends CustomerSendSms
{
	private final JTextField subject = new JTextField();

	public CustomerSendEmailSms()
	{
		// The subject sits below the recipient combo, inside the parent's north panel.
		north.add(subject, BorderLayout.SOUTH);
	}

	public void open(WOrderEditor pParent, dtVO pCustomer, String pMessage, String pSubject)
	{
		subject.setText(pSubject);
		show(pParent, pCustomer, pMessage, null);
	}

	@Override
	protected List<Recipient> getRecipients(dtVO pCustomer)
	{
		List<Recipient> mRecipients = super.getRecipients(pCustomer);
		try {
			thCustomerEmailsAgent mEmails = new thCustomerEmailsAgent();
			mEmails.setCustomerId((Integer) pCustomer.getPrimaryKey());
			// Each e-mail row becomes a recipient. If the lookup throws, the error is shown and
			// the phones already collected are still offered.
			for (dtVO mEmail : mEmails.locateThesauri())
				mRecipients.add(new Recipient(true, (String) mEmail.getProp(CustomerEmailEntity.FLD_EMAIL)));
		} catch (dtException e) {
			Messenger.ShowError(e);
		}
		return mRecipients;
	}

	@Override
	protected String getSubject() { return subject.getText(); }
}
