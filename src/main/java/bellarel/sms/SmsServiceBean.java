package bellarel.sms;

import itd.resources.ApplicationProperties;

import javax.ejb.Stateless;

import bellarel.ejb.remote.SmsService;

@Stateless
public class SmsServiceBean implements SmsService
{
	/** The smsProviderAvailable setting. */
	@Override
	public boolean isProviderAvailable()
	{
		return Boolean.parseBoolean(ApplicationProperties.getApplicationProperty("smsProviderAvailable"));
	}
}
