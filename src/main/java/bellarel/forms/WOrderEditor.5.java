package bellarel.forms;
import itd.dt.dtDoubleComponent;
import itd.dt.dtException;
import itd.dt.dtIntegerComponent;
import itd.dt.dtPropertyAccessException;
import itd.dt.dtStringComponent;
import itd.dt.requests.dtRemoteException;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOProp;
import itd.dt.requests.dtVOPropAlias;
import itd.dt.requests.dtVOServerManagerException;
import itd.dt.vo.dtUniversalField;
import itd.resources.appprop.AppPropertiesManager;
import itd.resources.appprop.AppProperty;
import itd.resources.appprop.AppPropertyException;
import itd.th.forms.thSearchPanel;
import itd.th.gui.thComboBoxPropAliasStub;
import itd.th.thAgent;
import itd.th.thItemDialog;
import itd.th.thItemResult;
import itd.th.vo.ThClass;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.logging.Level;

import org.apache.log4j.Logger;
import org.vms.misha.Messenger;
import org.vms.misha.report.draft.DraftReportData;
import org.vms.report.model.ReportElement;

import bellarel.Application;
import bellarel.BellaRelProps;
import bellarel.appprop.impl.dtAppPropertiesManagerFactory;
import bellarel.conf.BellarelI18nXML;
import bellarel.conf.BellarelProfileXML;
import bellarel.ejb3.entity.CustomerContactEntity;
import bellarel.ejb3.entity.CustomerEntity;
import bellarel.ejb3.entity.JobEntity;
import bellarel.ejb3.entity.WorkOrderEntity;
import bellarel.ns.nsNameStub;
import bellarel.thesauri.currencies.thCurrenciesAgent;
import bellarel.thesauri.customercontacts.thCustomerContactsAgent;
import bellarel.thesauri.workitems.thWorkItemsAgent;
import bellarel.util.texts;

/**
 * Working order editor dialog
 */
public class WOrderEditor extends thItemDialog implements thItemResult, ActionListener {
    private static Logger log = Logger.getLogger(WOrderEditor.class);
    private static final dtVOPropAlias JOBID_PROPERTY = new dtVOPropAlias("jobId");
    private static final Integer TESTING_WORK_ID = 2;
    //we set iResult to two by default, so we know that dialog was constructed, but no button was pressed
    private int iResult = 2;
    String workDiscountValueStr = null;
    
    
    private dtDoubleComponent ebpWorkOrderPayed;
    private dtDoubleComponent ebpWorkOrderJobsSum;
    private dtDoubleComponent ebpWorkOrderComponentsSum;
    /*
     * calculated field
     */
    double sparePartsCostValue = 0;
    double workFinalCostValue = 0;
    private thComboBoxPropAliasStub<thCurrenciesAgent> ebpCurrency;
    private thComboBoxPropAliasStub ebpWorkOrderDetail;
    private javax.swing.JTextField ebpWorkOrderDetailName;
    private javax.swing.JLabel ebpWorkOrderName;
    private thSearchPanel jobsPanel;
    private nsNameStub nsAutomark;
    private nsNameStub nsCloseEmployeeId;
    private nsNameStub nsCustomer;
    private nsNameStub nsOpenEmployeeId;
    private javax.swing.JPanel paramsPanelHolder;
    private javax.swing.JCheckBox payed;
    private javax.swing.JTabbedPane tabbedPane;
    private bellarel.gui.JobPriceField totalCost;
    private dtIntegerComponent dt_messageActual;
    private dtStringComponent dt_worderName;

    private void printData() {
        try {
            DraftReportData reportData = new DraftReportData();

            ReportElement orderElement = new ReportElement();
            orderElement.setName("WorkOrder");
            reportData.addValue(orderElement);


            //add all the order properties
            getAgent().toXML(orderElement);

            //reformat the dates
            reformatDate(orderElement, "openDate");
            reformatDate(orderElement, "closeDate");

            /* invoice date */

            Date invoiceDate = (Date) getVOProperty(WorkOrderEntity.FLD_INVOICE_DATE);

            // The invoice date falls back to the open date. If both are null, no invoiceLastDate
            // element is written.
            if (invoiceDate == null) {
                invoiceDate = (Date) getVOProperty(WorkOrderEntity.FLD_OPEN_DATE);
            }

            // +++ invoice date
            replaceDate(orderElement, "invoiceDate", invoiceDate);

            if (invoiceDate != null)    {
                Calendar cal = Calendar.getInstance();
                cal.setTime(invoiceDate);
                // The payment deadline is the invoice date plus the number of days from the
                // profile. For example, 10 days after the 5th gives the 15th.
                cal.add(Calendar.DATE, BellarelProfileXML.getIntance().getOrderPaymentTimeLimit());
                reportData.addValue(new ReportElement("invoiceLastDate",
                    BellarelI18nXML.getIntance().formatDate(cal.getTime())));
            }
            
            reportData.addValue(new ReportElement("nowShort",
                    BellarelI18nXML.getIntance().formatDate(new Date())));

            //add all the foreign objects
            appendInnerEntityToXML(reportData, "Customer", nsCustomer.getThAgent().getVOClone());
            appendInnerEntityToXML(reportData, "CloseEmployee", nsCloseEmployeeId.getThAgent().getVOClone());
            appendInnerEntityToXML(reportData, "AutoMark", nsAutomark.getAgent().getVOClone());
            appendInnerEntityToXML(reportData, "Currency", ebpCurrency.getVO());

            //customer contacts
            thCustomerContactsAgent contactsAgent = new thCustomerContactsAgent();
            contactsAgent.setCustomerId(nsCustomer.getThAgent().getVOPrimaryKey());

            ReportElement customerContactsElement = new ReportElement("CustomerContacts");

            for (dtVO contactVO : contactsAgent.locateThesauri(
                    Arrays.asList(new dtUniversalField[]{
                    CustomerContactEntity.FLD_PRINT,
                    CustomerContactEntity.FLD_PHONE,
                    CustomerContactEntity.FLD_CONTACT,
                    ThClass.FLD_NAME})).getArray()) {

                //if Print = Yes
                if ((contactVO.getProp(CustomerContactEntity.FLD_PRINT) != null) &&
                        ((Integer) contactVO.getProp(CustomerContactEntity.FLD_PRINT)).intValue() == 1) {

                    ReportElement currentContactElement = new ReportElement("CustomerContact");
                    currentContactElement.addValue(new ReportElement("Phone",
                            (Object) contactVO.getProp(CustomerContactEntity.FLD_PHONE)));
                    currentContactElement.addValue(new ReportElement("Contact",
                            (Object) contactVO.getProp(CustomerContactEntity.FLD_CONTACT)));
                    currentContactElement.addValue(new ReportElement("Comment",
                            (Object) contactVO.getProp(ThClass.FLD_NAME)));

                    customerContactsElement.addValue(currentContactElement);
                }
            }

            //## legal agreement address
            StringBuilder address = new StringBuilder();
            thAgent customersAgent = nsCustomer.getThAgent();
            Object[] customerEntities = new Object[]{
                    customersAgent.getVOProperty(CustomerEntity.FLD_LEGAL_COUNTRY),
                    customersAgent.getVOProperty(CustomerEntity.FLD_LEGAL_INDEX),
                    customersAgent.getVOProperty(CustomerEntity.FLD_LEGAL_SCOPE),
                    customersAgent.getVOProperty(CustomerEntity.FLD_LEGAL_REGION),
                    customersAgent.getVOProperty(CustomerEntity.FLD_CITY),
                    customersAgent.getVOProperty(CustomerEntity.FLD_ADDRESS),
                    customersAgent.getVOProperty(CustomerEntity.FLD_LEGAL_HOUSE_NUMBER),
                    customersAgent.getVOProperty(CustomerEntity.FLD_LEGAL_ROOM_NUMBER)
                };

            // Null address parts are skipped entirely, so a missing field leaves no empty ", , "
            // gap.
            Arrays.stream(customerEntities).filter(Objects::nonNull).forEach(e -> address.append(e).append(", "));
            // Every non-null part was followed by ", ", so the last two characters are cut off.
            // For example, "Country, 12345, " becomes "Country, 12345". If no part was appended,
            // the length is 0 and the address is "".
            String agreementAddress = address.length() < 3 ? "" : address.toString().substring(0, address.length()-2);
            customerContactsElement.addValue(new ReportElement("agreementAddress", agreementAddress));

            customerContactsElement.addValue(new ReportElement("agreementAccountName",
                    (Object) customersAgent.getVOProperty(CustomerEntity.FLD_AGREEMENT_ACCOUNT_NAME)));
            customerContactsElement.addValue(new ReportElement("agreementAccount",
                    (Object) customersAgent.getVOProperty(CustomerEntity.FLD_AGREEMENT_ACCOUNT)));
            customerContactsElement.addValue(new ReportElement("agreementBankName",
                    (Object) customersAgent.getVOProperty(CustomerEntity.FLD_AGREEMENT_BANK_NAME)));
            customerContactsElement.addValue(new ReportElement("agreementCodeName",
                    (Object) customersAgent.getVOProperty(CustomerEntity.FLD_AGREEMENT_CODE_NAME)));
            customerContactsElement.addValue(new ReportElement("agreementCode",
                    (Object) customersAgent.getVOProperty(CustomerEntity.FLD_AGREEMENT_CODE)));

            reportData.addValue(customerContactsElement);

            //employee signature names
            reportData.addValue(new ReportElement("OpenEmployeeSignatureName",
                    getEmployeeSignatureName(nsOpenEmployeeId)));
            reportData.addValue(new ReportElement("CloseEmployeeSignatureName",
                    getEmployeeSignatureName(nsCloseEmployeeId)));

            // Before version 4000 the detail is only a typed name, so the same text fills both
            // name and alias.
            if (getVersion() < 4000)    {
                // older versions get the detail from its name field only
                ReportElement detailElement = new ReportElement("Detail");
                detailElement.addValue(new ReportElement("name",
                        ebpWorkOrderDetailName.getText()));
                detailElement.addValue(new ReportElement("alias",
                        ebpWorkOrderDetailName.getText()));
                reportData.addValue(detailElement);
            } else  {
                appendInnerEntityToXML(reportData, "Detail", ebpWorkOrderDetail.getThAgent().getVOClone());
            }

            makePrintComponentsData(reportData);

            //jobs listings
            makePrintJobsData(reportData);

            //workorder parts
            makePrintPartsData(reportData);

            if (workDiscountValueStr != null) {
                reportData.addValue(new ReportElement("WorkDiscountValue", workDiscountValueStr));
            }

            // A missing total still produces the three elements with null values, so the report
            // always receives these names.
            if (totalCost.getValue() == null) {
                reportData.addValue(new ReportElement("TotalValue_w_VAT", null));
                reportData.addValue(new ReportElement("TotalValue", null));
                reportData.addValue(new ReportElement("TotalValueString", null));
            } else {
                reportData.addValue(
                       new ReportElement("TotalValue_w_VAT",
                           numberFormat(totalCost.getDouble() / (1 + Application.getVAT() / 100))));

                reportData.addValue(new ReportElement("TotalValue",
                    numberFormat(totalCost.getDouble())));

                reportData.addValue(new ReportElement("TotalValueString",
                    BellarelI18nXML.getIntance().getCurrency(getCurrencyAlias()).spell(totalCost.getDouble())));
            }

            //bellarel properties
            try {
                String chiefName1 = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_CHIEF_SURNAME).getStringValue();
                String chiefName2 = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_CHIEF_NAME).getStringValue();
                String chiefName3 = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_CHIEF_PATRONOMIC).getStringValue();
                String chiefFullName = "";
                String chiefShortName = "";

                // The given name and patronymic are used only when a surname is set. Otherwise
                // both chief names stay "".
                if (chiefName1 != null && chiefName1.trim().length() != 0) {
                    chiefFullName = chiefName1.trim();
                    chiefShortName = chiefFullName;

                    if (chiefName2 != null && chiefName2.trim().length() != 0) {
                        chiefFullName += " " + chiefName2.trim();
                        // The trimmed value is non-empty here, so taking its first character
                        // cannot fail. The short form keeps only the initial, as in "Surname N.".
                        chiefShortName += " " + chiefName2.trim().substring(0, 1) + ".";
                    }

                    if (chiefName3 != null && chiefName3.trim().length() != 0) {
                        chiefFullName += " " + chiefName3.trim();
                        chiefShortName += chiefName3.trim().substring(0, 1) + ".";
                    }
                }

                reportData.addValue(new ReportElement("BellarelName", getBellarelName()));
                reportData.addValue(new ReportElement("ChiefFullName", chiefFullName));
                reportData.addValue(new ReportElement("ChiefShortName", chiefShortName));
                reportData.addValue(new ReportElement("Phone",
                        dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_PHONE).getStringValue()));
                reportData.addValue(new ReportElement("Email",
                        dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_EMAIL).getStringValue()));
                reportData.addValue(new ReportElement("City",
                        dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_CITY).getStringValue()));
                reportData.addValue(new ReportElement("Address",
                        dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_ADDRESS).getStringValue()));
                reportData.addValue(new ReportElement("PostIndex",
                        dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_POST_INDEX).getStringValue()));
                reportData.addValue(new ReportElement("BellarelCheckTillNo",
                        dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_CHECK_TILL_NO).getStringValue()));
                reportData.addValue(new ReportElement("VAT", Application.getVAT()));
            } catch (AppPropertyException ex) {
                Messenger.ShowError(ex);
            }
            /* provide with texts */

            appendTextsFromTextBundle(reportData, "i18n", "bellarel-print");

            // An order is treated as closed once its act date is set.
            boolean worderIsClosed = getVOProperty(WorkOrderEntity.FLD_ACT_DATE) != null,
                invoiceNoAssigned = getVOProperty(WorkOrderEntity.FLD_INVOICE_NO) != null;

            OrderPrintDialog printForm =
                new OrderPrintDialog(reportData, ebpWorkOrderName.getText(),
                    worderIsClosed, invoiceNoAssigned, (Integer) ebpWorkOrderDetail.getThAgent().getVOPrimaryKey());
            printForm.setVisible(true);

            // An invoice number is stored only the first time one is issued from the print dialog.
            // The save writes it at once, separately from the editor's own commit.
            if (!invoiceNoAssigned) {
                if (printForm.getInvoiceNo() != null) {
                    getAgent().setVOProperty(new dtVOPropAlias("invoiceNo"), printForm.getInvoiceNo().toString());
                    getAgent().save();
                }
            }
        } catch (Exception e) {
            // Any failure while building the report aborts the whole print and is shown to the
            // user.
            Messenger.ShowError(e);
        }
    }

    private String getBellarelName() {
        String bellarelName = "";
        try {
            AppProperty bellarelNameProperty =
                dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_NUMBER);
            if (bellarelNameProperty != null) {
                // Only digits and dots are kept and the result is zero-padded to two digits, so
                // "No. 7" gives "07" and "12" stays "12". A value that is left empty or still
                // holds a dot throws NumberFormatException, which this method does not catch.
                bellarelName = String.format("%02d", new Integer(
                    bellarelNameProperty.getStringValue().replaceAll("[^\\d.]", "")));
            } else {
                bellarelName = "";
            }
        } catch (AppPropertyException ex) {
            Messenger.ShowError(ex);
        }
        return bellarelName;
    }
    
    /**
     * Returns current order's id, null if order is new
     */
    public Integer getId() {
        // Returns null while the agent has no value object class, which is how a new order is
        // recognised.
        return getAgent().getVOClass() == null ?
            null
            : (Integer) getAgent().getVOPrimaryKey();
    }
    
    private boolean isNew() {
        return getId() == null;
    }

    /**
     * returns customer agent's property value
     * @param property customer property
     * @return the property value
     */
    public <PT> PT getCustomerVOProperty(dtVOProp<PT> property) throws dtPropertyAccessException {
        return nsCustomer.getThAgent().getVOProperty(property);
    }

    /**
     * This returns true only when every job is a testing work. An empty job list gives false, and
     * the first non-testing job stops the loop with false. A job whose type cannot be read is
     * logged and skipped.
     */
    private boolean orderHasOnlyTestWorks() {
        boolean result = false;

        for (dtVO worderJob : getWorderJobs().getArray()) {
            try {
                thWorkItemsAgent workItemsAgent = new thWorkItemsAgent();
                try {
                    // If the job key cannot be loaded, the failure is only logged, and the type
                    // check below still runs on the agent.
                    workItemsAgent.initByKey(worderJob.getProp(JOBID_PROPERTY));
                } catch (dtException ex) {
                    java.util.logging.Logger.getLogger(WOrderEditor.class.getName()).log(Level.SEVERE, null, ex);
                }
                if (TESTING_WORK_ID.equals(workItemsAgent.getVOProperty(JobEntity.FLD_JOB_TYPE_ID))) {
                    result = true;
                } else {
                    return false;
                }
            } catch (dtPropertyAccessException ex) {
                java.util.logging.Logger.getLogger(WOrderEditor.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return result;
    }

    /** Send order complete sms / email .*/
    private void sendSmsEmailReady() {
        // A new order has no id yet, and the message texts call getId().toString(), so nothing is
        // sent for it.
        if (!isNew()) {
            try {
                boolean mark = orderHasOnlyTestWorks();
                String message = mark ? getReadyMessageOnlyTestWorks() : getReadyMessage();
                String subject = mark ? getReadyMessageSubjectOnlyTestWorks() : getReadyMessageSubject();

                if (dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_EMAIL_AVAILABLE).getBooleanValue()) {
                    CustomerSendEmailSms sendSms = new CustomerSendEmailSms();
                    sendSms.setWorderId(getId());
                    sendSms.open(this, nsCustomer.getThAgent().getVOClone(), message, subject);
                } else {
                    CustomerSendSms sendSms = new CustomerSendSms();
                    sendSms.setWorderId(getId());
                    sendSms.open(this, nsCustomer.getThAgent().getVOClone(), message);
                }
                // The message flag is set once the send dialog has been opened, whichever channel
                // was used.
                dt_messageActual.setValue(new Integer(1));
            } catch (AppPropertyException e) {
                Messenger.ShowError(e);
            }
        }
    }

    private String getReadyMessage() throws AppPropertyException {
        AppPropertiesManager appPropManager = dtAppPropertiesManagerFactory.getManager();

        String address = (String) appPropManager.getProperty(BellaRelProps.BELLAREL_CITY).getValue();
        address += ", " + (String) appPropManager.getProperty(BellaRelProps.BELLAREL_ADDRESS).getValue();

        String phone = (String) appPropManager.getProperty(BellaRelProps.BELLAREL_PHONE).getValue();
        String message = texts.getString("bellarel.SMS.OrderIsReady").
           replaceAll("\\[ORDERNUM\\]", getId().toString()).
           replaceAll("\\[ADDRESS\\]", address).
           replaceAll("\\[PHONE\\]", phone);

        return message;
    }

    private String getReadyMessageSubject() {
        String header = texts.getString("bellarel.Email.OrderIsReadyHeader");
        return header.replaceAll("\\[ORDERNUM\\]", getId().toString());
    }

    private String getReadyMessageOnlyTestWorks() throws AppPropertyException {
        AppPropertiesManager appPropManager = dtAppPropertiesManagerFactory.getManager();

        String phone = (String) appPropManager.getProperty(BellaRelProps.BELLAREL_PHONE).getValue();
        String message = texts.getString("bellarel.SMS.OrderIsReadyOnlyTestingWork").
           replaceAll("\\[ORDERNUM\\]", getId().toString()).
           replaceAll("\\[PHONE\\]", phone);

        return message;
    }

    private String getReadyMessageSubjectOnlyTestWorks() {
        String header = texts.getString("bellarel.Email.OrderIsReadyHeaderOnlyTestingWork");
        return header.replaceAll("\\[ORDERNUM\\]", getId().toString());
    }

    private void ebpWorkOrderPayedActionPerformed(ActionEvent evt) {
        recalculate();
    }

    @SuppressWarnings("unchecked")
    private boolean commitAllData() {
        boolean result = false;

        try {

            // The jobs list is reloaded and costs recalculated before validation, so the sums
            // written below match the current jobs and stock.
            jobsPanel.locate();
            
            // evaluate stock and jobs costs
            recalculate();

            // The stock must commit successfully before the order itself is committed. If
            // validation or stock fails, nothing is saved and the result stays false.
            if (validateFields() && commitStock()) {
                ebpWorkOrderComponentsSum.setValue(sparePartsCostValue);
                ebpWorkOrderJobsSum.setValue(workFinalCostValue);
                // Marking the order as paid sets the paid amount to the full order cost.
                if (payed.isSelected()) {
                    ebpWorkOrderPayed.setValue(getTotalOrderCost());
                }

                try {
                    // This must be read before the commit, because the first commit assigns the id
                    // and isNew() would then be false.
                    boolean isNew = isNew();
                    getAgent().commit();
                    if (isNew) {
                        // The order name is built from the id, which exists only after the first
                        // commit, so a second commit is needed to store the name.
                        dt_worderName.setValue(createOrderName(getId()));
                        getAgent().commit();
                        setTitle(texts.getString("bellarel.WOrderEditor.title") +
                               " №" + ebpWorkOrderName.getText());
                    }
                    iResult = 1;
                    result = true;
                } catch (dtRemoteException e) {
                    dtRemoteException re = e;
                    Throwable rc = re.getRootCause();
                    // An order that the server already considers closed is reported as a message
                    // rather than an error. The method then returns false and the panels are not
                    // reinitialised. Any other remote failure is rethrown and ends in the outer
                    // catch.
                    if (rc != null && rc instanceof dtVOServerManagerException &&
                            "ACTDATE_NOTNULL".equals(((dtVOServerManagerException) rc).getErrorCode())) {
                        Messenger.ShowMessage(texts.getString("WOrderEditorOrderIsClosed"));
                        return result;
                    }
                    throw e;
                }
                hideComponents();
                // reinitialize the tabs; the params tab only when it is selected
                if (tabbedPane.getSelectedComponent().equals(paramsPanelHolder)) {
                    initParamsPanel();
                }
                initStockPanel();
                initJobsPanel();
                initCustomerComponentsPanel();
                initEmailContact();
            }
        } catch (Exception ex) {
            Messenger.ShowError(ex);
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "serial"})
    public static String createOrderName(int id) {
        try {
            String bellarelNumber = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_NUMBER).getStringValue();
            bellarelNumber = bellarelNumber == null ?
                            "" :
                            "." + bellarelNumber;
            // With id 15 and shop number "3" this gives "15.3". With no shop number it gives "15".
            // A property read error gives "".
            return String.format("%d%s", id, bellarelNumber);
        } catch (AppPropertyException ex) {
            Messenger.ShowError(ex);
            return "";
        }
    }

    String numberFormat(Number val) {
        return numberFormat(val, 2);
    }

    String numberFormat(Number val, int decimalPlaces) {
        // A null value prints as an empty string.
        if (val != null) {
            return numberFormat(val.doubleValue(), decimalPlaces);
        } else {
            return "";
        }
    }

    String timePeriodFormat(Number seconds) {
        if (seconds == null) {
            return "";
        } else {
            // The input is whole seconds, and leftover seconds are dropped. For example, 3725 s
            // gives m = 62 and h = 1, then m = 2, so the result is "1:02". Hours are not capped at
            // 24.
            int m = seconds.intValue() / 60;
            int h = m / 60;
            m -= h * 60;
            return Integer.toString(h) + ":" + (m < 10 ? "0" : "") + Integer.toString(m);
        }
    }

    String numberFormat(double val) {
        return numberFormat(val, 2);
    }

}
