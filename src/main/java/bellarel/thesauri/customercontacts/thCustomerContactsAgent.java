/*
 * Search agent for customer contact records, with static helpers for phone numbers and SMS. Its
 * mandatory locate options add a condition on the customer id held by the agent, so the id should
 * be set before a search runs. getPhoneNumber reads the phone property and parses it with
 * libphonenumber, using the default locale's country as the region. smsEnabled decides whether SMS
 * can go to a parsed number: it can optionally ask the remote SmsService whether a provider is
 * available, then rejects fixed-line numbers. The table columns are defined against the SMS
 * journal agent's VO class.
 */
package bellarel.thesauri.customercontacts;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import itd.dt.dtPropertyAccessException;
import itd.dt.dtUtil;
import itd.dt.requests.dtClass;
import itd.dt.requests.dtVO;
import itd.dt.vo.dtField;
import itd.th.locate.bool.thBooleanEqual;
import itd.th.locate.thLocateOptionsSet;
import itd.th.vo.ThClass;

import java.util.Locale;
import java.util.logging.Level;

import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.vms.misha.Messenger;

import bellarel.BellaRelUtils;
import bellarel.ejb.remote.SmsService;
import bellarel.ejb3.entity.CustomerContactEntity;
import bellarel.thesauri.smsjournal.thSmsJournalAgent;
import bellarel.thesauri.thBellarelAgent;

public class thCustomerContactsAgent extends thBellarelAgent<ThClass<CustomerContactEntity>> {

    static Logger _logger = Logger.getLogger(thCustomerContactsAgent.class.getName());
    private Integer _customerId = null;

    public Integer getCustomerId() {
        return _customerId;
    }

    public void setCustomerId(Integer customerId) {
        _customerId = customerId;
    }

    @Override
    public thLocateOptionsSet getMandatoryOptions() {
        thLocateOptionsSet optionsSet = super.getMandatoryOptions();
        // The value comes from getCustomerId when the options are requested. Changing the customer
        // id therefore changes the filter on the next search.
        optionsSet.add(thBooleanEqual.getInstanceIfExists(this, "customerId", getCustomerId(), true));
        return optionsSet;
    }

    /**
     * A property access failure is shown to the user and yields null, the same result as an empty
     * or unparsable phone string.
     */
    public static Phonenumber.PhoneNumber getPhoneNumber(dtVO contact) {
        try {
        return getPhoneNumber((String) contact.getProp(CustomerContactEntity.FLD_PHONE));
        } catch (dtPropertyAccessException e) {
            Messenger.ShowError(e);
        }
        return null;
    }

    public static Phonenumber.PhoneNumber getPhoneNumber(String phoneNumberString)
    {
        if (phoneNumberString == null || phoneNumberString.isEmpty()) {
            return null;
        }
        try {
            // Numbers written without an international prefix are read as local to the default
            // locale's country. For example, with a US default locale the region passed is "US".
            return PhoneNumberUtil.getInstance().parse(phoneNumberString, Locale.getDefault().getCountry());
        } catch (NumberParseException x) {
            Messenger.ShowError(x);
            return null;
        }
    }

    /**
     * checkProvider adds a remote JNDI lookup. Without it, only the number type matters.
     */
    public static boolean smsEnabled(Phonenumber.PhoneNumber phoneNumber, boolean checkProvider) {
        try {
            if (checkProvider && !((SmsService) dtUtil.remoteLookupJNDI(SmsService.JNDI_NAME)).isProviderAvailable()) {
                return false;
            }
        } catch (NamingException ex) {
            // A failed lookup is only logged, and execution falls through to the type check. In
            // that case the provider is not treated as unavailable.
            java.util.logging.Logger.getLogger(thCustomerContactsAgent.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Only FIXED_LINE is refused. Mobile, FIXED_LINE_OR_MOBILE, UNKNOWN and every other type
        // return true.
        switch (PhoneNumberUtil.getInstance().getNumberType(phoneNumber)) {
            case FIXED_LINE:
                return false;
            default:
                return true;
        }
    }

    @Override
    public void defineVOArrayColumns() {
        // Every column field below is created on this one class, whichever column it fills.
        dtClass smsJournalClass = new thSmsJournalAgent().getVOClass();

        addVOArrayColumn(
                "thFork.TableCaption.Id",
                new dtField(smsJournalClass, "id", Integer.class),
                50, 50, 50, true);
        addVOArrayColumn(
                "bellarel.CustomerEditor.Contacts",
                new dtField(smsJournalClass, "contact", Integer.class),
                100, 120, 200, true);
        addVOArrayColumn(
                "thCustomerContacts.TableCaption.Phone",
                new dtField(smsJournalClass, "phone", Integer.class),
                100, 120, 200, true);
        // The SMS column exists only if a provider is available when the columns are defined, so
        // the column count can differ between runs.
        if (BellaRelUtils.isSmsProviderAvailable()) {
            addVOArrayColumn(
                    "thCustomerContacts.TableCaption.Sms",
                    new dtField(smsJournalClass, "sms", Integer.class),
                    10, 45, 100, true);
        }
        addVOArrayColumn(
                "bellarel.Workshop.menu.printing",
                new dtField(smsJournalClass, "print", Integer.class),
                10, 45, 100, true);
        addVOArrayColumn(
                "thCustomerContacts.TableCaption.Name",
                new dtField(smsJournalClass, "name", Integer.class),
                100, 207, 500, true);
    }
}
