/*
 * Sends SMS messages and e-mails through MessageGateway and records each send as a journal row
 * saved through the injected SmsExecutor. The SMS path first checks the smsProviderAvailable
 * setting and throws when it is off; the e-mail path has no such check. A row is written only
 * after the gateway call returns, so a send that throws leaves no journal entry.
 */
package bellarel.sms;

import gateway.MessageGateway;

import itd.dt.dtException;
import itd.dt.requests.dtVO;
import itd.resources.ApplicationProperties;
import itd.th.vo.ThRealClassPool;

import java.util.Date;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import bellarel.ejb.remote.SmsService;
import bellarel.ejb3.entity.SmsJournalEntity;

@Stateless
public class SmsServiceBean implements SmsService
{
	@EJB
	private SmsExecutor executor;

	/** The smsProviderAvailable setting. */
	@Override
	public boolean isProviderAvailable()
	{
		// parseBoolean gives false for a missing setting or any text other than "true" in any
		// case.
		return Boolean.parseBoolean(ApplicationProperties.getApplicationProperty("smsProviderAvailable"));
	}

	@Override
	public void sendSms(Integer pWorderId, Integer pCustomerId, String pPhone, String pMessage) throws dtException
	{
		if (!isProviderAvailable())
			throw new dtException("No SMS provider is available");
		MessageGateway.sendSms(pPhone, pMessage);
		journal(pWorderId, pCustomerId, pPhone, null, pMessage);
	}

	@Override
	public void sendEmail(Integer pWorderId, Integer pCustomerId, String pAddress, String pSubject, String pMessage) throws dtException
	{
		MessageGateway.sendMail(pAddress, pSubject, pMessage);
		// Subject and body are journaled as one text, joined by a newline, with the phone left
		// null.
		journal(pWorderId, pCustomerId, null, pAddress, pSubject + "\n" + pMessage);
	}

	private void journal(Integer pWorderId, Integer pCustomerId, String pPhone, String pEmail, String pMessage) throws dtException
	{
		dtVO mEntry = ThRealClassPool.get(SmsJournalEntity.class, false).newInstance();
		mEntry.setProp(SmsJournalEntity.FLD_WORDER_ID, pWorderId);
		mEntry.setProp(SmsJournalEntity.FLD_CUSTOMER_ID, pCustomerId);
		mEntry.setProp(SmsJournalEntity.FLD_PHONE, pPhone);
		mEntry.setProp(SmsJournalEntity.FLD_EMAIL, pEmail);
		mEntry.setProp(SmsJournalEntity.FLD_MESSAGE, pMessage);
		// The send date is the server's clock when the row is built, just after the gateway call.
		mEntry.setProp(SmsJournalEntity.FLD_SEND_DATE, new Date());
		executor.save(mEntry);
	}
}
