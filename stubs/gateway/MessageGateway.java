/*
 * Stand-in for the SMS gateway and the mail server: records what would be sent, and logs it.
 */
package gateway;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MessageGateway
{
	private static final Logger LOG = Logger.getLogger(MessageGateway.class);

	/** What was sent, oldest first: "SMS to|text" or "mail to|subject|text". */
	public static final List<String> SENT = new ArrayList<>();

	public static synchronized void sendSms(String pPhone, String pText)
	{
		SENT.add("SMS " + pPhone + "|" + pText);
		LOG.warn("SMS to " + pPhone + ": " + pText);
	}

	public static synchronized void sendMail(String pAddress, String pSubject, String pText)
	{
		SENT.add("mail " + pAddress + "|" + pSubject + "|" + pText);
		LOG.warn("Mail to " + pAddress + ": " + pSubject + ": " + pText);
	}
}
