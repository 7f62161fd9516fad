package bellarel.ejb.remote;

import itd.dt.DtCommonPackageManager;

import javax.ejb.Remote;

/** Sends SMS and e-mail to customers. */
@Remote
public interface SmsService
{
	String JNDI_NAME = DtCommonPackageManager.JNDI_NAME + "/SmsServiceBean!" + SmsService.class.getName();

	/** Whether messages can be sent now. */
	boolean isProviderAvailable();
}
