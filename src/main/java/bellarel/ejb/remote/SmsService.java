package bellarel.ejb.remote;

import itd.dt.DtCommonPackageManager;
import itd.dt.dtException;

import javax.ejb.Remote;

/** Sends SMS and e-mail to customers, each written to the SMS journal with its order. */
@Remote
public interface SmsService
{
	String JNDI_NAME = DtCommonPackageManager.JNDI_NAME + "/SmsServiceBean!" + SmsService.class.getName();

	/** Whether messages can be sent now. */
	boolean isProviderAvailable();

	void sendSms(Integer pWorderId, Integer pCustomerId, String pPhone, String pMessage) throws dtException;

	void sendEmail(Integer pWorderId, Integer pCustomerId, String pAddress, String pSubject, String pMessage) throws dtException;
}
