/*
 * A modal dialog that lets the user pick one recipient of a customer and send an edited text
 * through the remote SmsService. show fills the recipient combo from getRecipients, preselects the
 * one matching a given address, and does not open when the list is empty. send then looks the
 * service up over JNDI and calls sendEmail or sendSms according to the recipient kind. Subclasses
 * widen the recipients and supply a subject through getRecipients and getSubject; setWorderId must
 * precede send, or the order id is sent as null.
 */
package bellarel.forms;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import itd.dt.dtException;
import itd.dt.dtUtil;
import itd.dt.requests.dtVO;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.vms.misha.Messenger;

import bellarel.ejb.remote.SmsService;
import bellarel.ejb3.entity.CustomerContactEntity;
import bellarel.thesauri.customercontacts.thCustomerContactsAgent;
import bellarel.util.texts;

/**
 * Sends a message to one of the customer's SMS-capable contacts; the user can edit the text.
 * Without such a contact it says so and does not open.
 */
public class CustomerSendSms extends JDialog
{
	/** Where a message goes: a phone (SMS) or an e-mail address. */
	protected static class Recipient
	{
		/**
		 * email decides which service call send makes. address holds the E.164 phone or the e-mail
		 * text, and it is what show compares with the chosen address.
		 */
		final boolean email;
		final String address;

		Recipient(boolean pEmail, String pAddress)
		{
			email = pEmail;
			address = pAddress;
		}

		public String toString() { return (email ? "E-mail: " : "SMS: ") + address; }
	}

	/**
	 * Stays null unless setWorderId was called; send passes it on as it is.
	 */
	private Integer worderId;
	/**
	 * Set by show and read by send for the customer id, so send can only work after show.
	 */
	private dtVO customer;
	protected final JComboBox<Recipient> recipients = new JComboBox<>();
	protected final JTextArea text = new JTextArea(5, 40);
	/**
	 * Protected so that subclasses can add widgets to it; the recipient combo occupies its north
	 * slot.
	 */
	protected final JPanel north = new JPanel(new BorderLayout());

	public CustomerSendSms()
	{
		// Modal, so setVisible in show blocks the caller until the dialog is disposed.
		setModalityType(DEFAULT_MODALITY_TYPE);
		setTitle(texts.getString("bellarel.CustomerSendSms.title"));
		text.setLineWrap(true);
		north.add(recipients, BorderLayout.NORTH);
		getContentPane().add(north, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		JPanel mButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton mSend = new JButton(texts.getString("bellarel.CustomerSendSms.send"));
		JButton mCancel = new JButton(texts.getString("itd.beans.buttons.StdButton.CANCEL.text"));
		mSend.addActionListener(e -> send());
		mCancel.addActionListener(e -> dispose());
		mButtons.add(mSend);
		mButtons.add(mCancel);
		getContentPane().add(mButtons, BorderLayout.SOUTH);
	}

	public void setWorderId(Integer pWorderId) { worderId = pWorderId; }

	public void open(WOrderEditor pParent, dtVO pCustomer)
	{
		open(pParent, pCustomer, (String) null);
	}

	public void open(WOrderEditor pParent, dtVO pCustomer, String pMessage)
	{
		show(pParent, pCustomer, pMessage, null);
	}

	/** Opens with that phone chosen, when it is one of the customer's. */
	public void open(WOrderEditor pParent, dtVO pCustomer, Phonenumber.PhoneNumber pPhone)
	{
		// The phone is formatted to E.164 so that it compares equal to the strings getRecipients
		// builds with the same format call.
		show(pParent, pCustomer, null, pPhone == null ? null : format(pPhone));
	}

	/** Opens with the message, the recipient of that address chosen. */
	protected void show(WOrderEditor pParent, dtVO pCustomer, String pMessage, String pChosen)
	{
		customer = pCustomer;
		// Clears the recipients of any earlier opening of this same dialog instance.
		recipients.removeAllItems();
		for (Recipient mRecipient : getRecipients(pCustomer)) {
			recipients.addItem(mRecipient);
			// When pChosen is null or matches nothing, no item is selected explicitly, and the
			// combo keeps the first item added as its selection.
			if (mRecipient.address.equals(pChosen))
				recipients.setSelectedItem(mRecipient);
		}
		// With no recipients the dialog never becomes visible, so send cannot run with an empty
		// combo.
		if (recipients.getItemCount() == 0) {
			Messenger.ShowMessage(texts.getString("bellarel.CustomerSendSms.noContact"));
			return;
		}
		text.setText(pMessage == null ? "" : pMessage);
		pack();
		setLocationRelativeTo(pParent);
		setVisible(true);
	}

	private static String format(Phonenumber.PhoneNumber pPhone)
	{
		return PhoneNumberUtil.getInstance().format(pPhone, PhoneNumberUtil.PhoneNumberFormat.E164);
	}

	/** The customer's SMS-capable phones. */
	protected List<Recipient> getRecipients(dtVO pCustomer)
	{
		List<Recipient> mRecipients = new ArrayList<>();
		try {
			thCustomerContactsAgent mContacts = new thCustomerContactsAgent();
			mContacts.setCustomerId((Integer) pCustomer.getPrimaryKey());
			for (dtVO mContact : mContacts.locateThesauri()) {
				// A contact whose phone does not parse, or is not SMS-capable, is skipped
				// silently.
				Phonenumber.PhoneNumber mPhone = thCustomerContactsAgent.getPhoneNumber((String) mContact.getProp(CustomerContactEntity.FLD_PHONE));
				if (mPhone != null && thCustomerContactsAgent.smsEnabled(mPhone, false))
					mRecipients.add(new Recipient(false, format(mPhone)));
			}
		} catch (dtException e) {
			// The error is shown and the partial list is returned. If that list is empty, show
			// then declines to open.
			Messenger.ShowError(e);
		}
		return mRecipients;
	}

	/** The subject of an e-mail. */
	protected String getSubject() { return null; }

	void send()
	{
		Recipient mRecipient = (Recipient) recipients.getSelectedItem();
		try {
			SmsService mService = (SmsService) dtUtil.remoteLookupJNDI(SmsService.JNDI_NAME);
			Integer mCustomerId = (Integer) customer.getPrimaryKey();
			// Only e-mail carries a subject. dispose runs only after the service call returns
			// normally, so on an error the dialog stays open with the text intact.
			if (mRecipient.email)
				mService.sendEmail(worderId, mCustomerId, mRecipient.address, getSubject(), text.getText());
			else
				mService.sendSms(worderId, mCustomerId, mRecipient.address, text.getText());
			dispose();
		} catch (dtException | NamingException e) {
			Messenger.ShowError(e);
		}
	}
}
