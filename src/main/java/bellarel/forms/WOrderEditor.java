/*
 * Edits one work order in a modal Swing dialog. The order is loaded through the dtPanel agent, and
 * the dialog shows tabs for order data, detail parameters, stock components, jobs,
 * customer-supplied parts, comments and images. init must build the form, wire the thesaurus
 * agents and load the sub-panels before postInit adds the tab and search-panel listeners.
 * recalculate is the shared path that turns stock rows and job rows into the components sum, jobs
 * sum, total and debt; panel actions, tab switches, payment changes and currency changes all call
 * it. commitAllData validates the form, saves or closes the linked shipment document, commits the
 * order and reloads the sub-panels, and printData builds a report tree for the print dialog. Much
 * of the behaviour branches on version: 4000 uses work items and detail parameters, while lower
 * values use the jobs thesaurus and a free-text detail.
 */
package bellarel.forms;

import itd.dt.dtDoubleComponent;
import itd.dt.dtException;
import itd.dt.dtIntegerComponent;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOPropAlias;
import itd.th.thItemDialog;
import itd.th.thItemResult;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JCheckBox;
import org.apache.log4j.Logger;
import org.vms.misha.Messenger;
import bellarel.conf.BellarelI18nXML;
import bellarel.ns.nsNameStub;
import bellarel.ratio.RationingParameters;
import bellarel.security.PolicyAction;
import bellarel.security.PolicyTargetDocument;
import bellarel.security.BellarelPolicy;
import bellarel.thesauri.jobs.thWOrderJobsAgent;
import bellarel.thesauri.worderparams.WOrderParamEditorPanel;
import bellarel.thesauri.worderparams.thWOrderParamsAgent;
import bellarel.thesauri.worders.WOrderAutoEngineStub;
import itd.beans.buttons.StdResourceBasedButton;
import itd.beans.datetime.DateTimeFieldPanel;
import itd.dt.dtMapper;
import itd.dt.dtPropertyAccessException;
import itd.dt.dtStringComponent;
import itd.dt.gui.dtPanel;
import itd.resources.appprop.AppPropertyException;
import itd.th.gui.thComboBoxPropAliasStub;
import itd.th.vo.ThClass;
import java.awt.CardLayout;
import java.awt.Component;
import java.beans.PropertyVetoException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import bellarel.BellaRelProps;
import bellarel.BellaRelUtils;
import bellarel.appprop.impl.dtAppPropertiesManagerFactory;
import bellarel.conf.OrderProfile;
import bellarel.conf.BellarelProfileXML;
import bellarel.ejb3.entity.AutoEngineEntity;
import bellarel.ejb3.entity.AutoEngineParamEntity;
import bellarel.ejb3.entity.AutoModelEntity;
import bellarel.ejb3.entity.AutoYearEntity;
import bellarel.ejb3.entity.WOrderParamEntity;
import bellarel.ejb3.entity.WorkOrderEntity;
import bellarel.entities.WOrderInfo;
import bellarel.image.ImageBoard;
import bellarel.ratio.BellarelRatioComplexException;
import bellarel.thesauri.autoengineparams.thAutoEngineParamsAgent;
import bellarel.thesauri.autoengines.thAutoEnginesAgent;
import bellarel.thesauri.automarks.thAutomarksAgent;
import bellarel.thesauri.automodels.thAutoModelsAgent;
import bellarel.thesauri.autoyears.thAutoYearsAgent;
import bellarel.thesauri.currencies.thCurrenciesAgent;
import bellarel.thesauri.customercontacts.thCustomerContactsAgent;
import bellarel.thesauri.customeremails.thCustomerEmailsAgent;
import bellarel.thesauri.customers.thCustomersAgent;
import bellarel.thesauri.employees.thEmployeesAgent;
import bellarel.thesauri.worders.thWOrdersAgent;
import bellarel.util.texts;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import bellarel.thesauri.details.thDetailsAgent;
import elma.storacc.ejb3.entity.CatNumberEntity;
import itd.beans.datefield.DateFieldPanel;
import itd.dt.dtExecutor;
import itd.dt.requests.dtExceptionResult;
import itd.dt.requests.dtMetaQueryRequest;
import itd.dt.requests.dtRequestSet;
import itd.dt.requests.dtRequestTally;
import itd.dt.requests.dtResult;
import itd.dt.requests.dtResultSet;
import itd.dt.requests.dtVOArray;
import itd.dt.vo.dtUniversalField;
import itd.resources.TextBundle;
import itd.resources.TextBundleFactory;
import itd.resources.appprop.AppProperty;
import itd.storacc.gui.thesauri.catnames.thCatNamesAgent;
import itd.storacc.gui.thesauri.catnumbers.thCatNumbersAgent;
import itd.storacc.gui.thesauri.manufacturers.thManufacturersAgent;
import itd.storacc.gui.thesauri.measunits.thMeasUnitsAgent;
import itd.storacc.gui.thesauri.shipments.ShipmentDocumentStockDefPanel;
import itd.th.forms.thSearchPanel;
import itd.th.thAgent;
import itd.th.thItemEditor;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import org.vms.misha.report.draft.DraftReportData;
import org.vms.report.model.ReportElement;
import bellarel.Application;
import bellarel.ejb3.entity.EmployeeEntity;
import bellarel.ejb3.entity.WOrderJobEntity;
import bellarel.ratio.BellarelRatioCalculatorsLoader;
import bellarel.thesauri.components.CustomerComponentsPanel;
import bellarel.thesauri.detailparams.thDetailParamsAgent;
import bellarel.thesauri.jobs.thJobsAgent;
import bellarel.thesauri.workitems.thWorkItemsAgent;
import itd.dt.requests.dtRemoteException;
import itd.dt.requests.dtVOProp;
import itd.dt.requests.dtVOServerManagerException;
import itd.resources.appprop.AppPropertiesManager;
import java.util.Arrays;
import java.util.Objects;
import bellarel.ejb3.entity.CustomerContactEntity;
import bellarel.ejb3.entity.CustomerEntity;
import bellarel.ejb3.entity.JobEntity;
import itd.beans.buttons.StdButton;
import itd.resources.ApplicationProperties;
import itd.storacc.gui.thesauri.shipments.ShipmentDocumentManager;
import itd.storacc.gui.thesauri.shipments.thShipmentDocumentsAgent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import bellarel.ejb3.entity.BellarelStockDefEntity;
import bellarel.gui.JobPriceField;
import bellarel.ratio.JobRatio;
import bellarel.ratio.BellarelRatio;
import bellarel.ratio.BellarelRatioException;
import bellarel.ratio.BellarelRatioFatalException;
import elma.storacc.ejb3.entity.DocumentEntity;
import itd.dt.gui.DtEventListener;
import itd.th.security.thAction;
import itd.util.SqlManager;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.beans.VetoableChangeListener;
import java.util.Formatter;
import bellarel.thesauri.worderstockdefs.thWorderStockDefAgent;
import com.google.i18n.phonenumbers.Phonenumber;
import itd.dt.dtAgent;
import itd.dt.dtPrimaryKeyChanged;
import itd.dt.events.dtSeedingExceptionOccured;
import itd.dt.events.dtSeedingPerformed;
import itd.dt.gui.dtEvent;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import bellarel.ejb3.entity.CurrencyEntity;

/**
 * The class implements thItemResult so callers can read getResult after the modal dialog closes.
 * It implements ActionListener so the stock and jobs search panels, registered in postInit, can
 * trigger recalculation through actionPerformed.
 */
@SuppressWarnings("unchecked")
public class WOrderEditor extends thItemDialog 
implements thItemResult, ActionListener{

    /**
     * Checked means the act date is set, and closeActAction keeps the box and the date in step.
     * For a closed order, hideComponents shows the box checked and disabled.
     */
    private javax.swing.JCheckBox closeActCheckBox;

    private javax.swing.JTextField ebpAutoPower;

    private javax.swing.JComboBox ebpTypeId;

    /**
     * Bound to the order's act date. Once that property is stored non-null, isClosed reports the
     * order closed. commitStock closes the shipment document when this field holds a date.
     */
    private itd.beans.datefield.DateFieldPanel ebpWorkOrderActDate;

    private javax.swing.JTextField ebpWorkOrderAutoCyl;

    private javax.swing.JTextField ebpWorkOrderAutoCylR;

    private javax.swing.JTextField ebpWorkOrderAutoEngine;

    /**
     * The selected index is the stored fuel value. The engine listener in init selects the
     * engine's fuel number directly as an index into the four entries.
     */
    private javax.swing.JComboBox ebpWorkOrderAutoFuel;

    private javax.swing.JTextField ebpWorkOrderAutoModel;

    private javax.swing.JTextField ebpWorkOrderAutoValves;

    private javax.swing.JTextField ebpWorkOrderAutoVolume;

    private javax.swing.JTextField ebpWorkOrderAutoYear;

    private itd.beans.datetime.DateTimeFieldPanel ebpWorkOrderCloseDate;

    /**
     * Detail chosen from the details thesaurus, used from version 4000. Its key selects the
     * parameter editors in initParamsPanel and the Detail element when printing.
     */
    private itd.th.gui.thComboBoxPropAliasStub ebpWorkOrderDetail;

    /**
     * Free-text detail used below version 4000. validateFields requires it to be non-empty in that
     * mode, and printData writes it as both name and alias.
     */
    private javax.swing.JTextField ebpWorkOrderDetailName;

    private itd.beans.datefield.DateFieldPanel ebpWorkOrderInvoiceDate;

    private itd.beans.datetime.DateTimeFieldPanel ebpWorkOrderOpenDate;

    /**
     * Engine picker. Its vetoable listener, added in init, fills the auto fields and aligns the
     * order's stored parameters with the chosen engine.
     */
    private WOrderAutoEngineStub nsAutoEngine;

    private bellarel.ns.nsNameStub nsAutomark;

    private bellarel.ns.nsNameStub nsCloseEmployeeId;

    private bellarel.ns.nsNameStub nsCustomer;

    private bellarel.ns.nsNameStub nsOpenEmployeeId;

    /**
     * Integer component for the hidden finished field. It carries a flag that actionPerformed
     * raises when the jobs panel reports an action. The value listener in addHiddenComponents
     * offers the ready message only while the flag is set and then lowers it, so finished values
     * produced without a preceding jobs action do not prompt.
     */
    private class FinishedIntegerComponent extends dtIntegerComponent
    {

        private boolean manualyChanged = false;

        public FinishedIntegerComponent(String name)
        {
            super(name);
        }

        public boolean isManualyChanged()
        {
            return manualyChanged;
        }

        public void setManualyChanged(boolean manualyChanged)
        {
            this.manualyChanged = manualyChanged;
        }
    }

    private static Logger log = Logger.getLogger( WOrderEditor.class );

    /**
     * Shipment document name. commitStock appends the order key for a saved order, so order 57
     * gives "WorkShop Order #57". A newly created document gets the text without a key.
     */
    public static final String DEFAULT_STOCK_DOCUMENT_NAME = "WorkShop Order #";

    /**
     * Aliases for fields of work-order job rows. They are read and rewritten while jobs are
     * repriced in getJobsTotalCostAndSaveSomeOfThem and summed in the selection tooltip.
     */
    private static final dtVOPropAlias DISCOUNTPERCENT_PROPERTY = new dtVOPropAlias<Double>("discountPercent");

    private static final dtVOPropAlias JOBPRICE_PROPERTY = new dtVOPropAlias<Double>("jobPrice");

    private final static dtVOPropAlias JOBID_PROPERTY =
            new dtVOPropAlias("jobId");

    /**
     * Read from the customer VO, not from job rows. The customer's job discount percent is copied
     * into each repriced job and compared in isJobsDiscountPercentChanged.
     */
    private static final dtVOPropAlias JOBSDISCOUNTPERCENT_PROPERTY = new dtVOPropAlias<Double>("jobsDiscountPercent");

    private static final dtVOPropAlias COMPONENTDISCOUNTPERCENT_PROPERTY = new dtVOPropAlias("componentDiscountPercent");

    /**
     * Job type id compared in orderHasOnlyTestWorks. An order whose jobs all have this type gets
     * the test-only ready texts.
     */
    private static final Integer TESTING_WORK_ID = 2;

    /**
     * Stock id for new shipment documents, read from application properties in init. commitStock
     * throws instead of creating a document while it is null.
     */
    public Integer DEFAULT_STOCK_ID = null;

    //we set iResult to two by default, so we know that dialog was constructed, but no button was pressed
    private int iResult = 2;

    public static final int UNKNOWN_ID = -1;

    public static Integer ARCHIVE_KEY = Integer.valueOf(0);

        /**
         * Reset to null by init and read only by printData, which adds a WorkDiscountValue element
         * when it is non-null.
         */
        String workDiscountValueStr = null;

    /**
     * Hidden amount paid. payedActionPerformed and commitAllData set it to the order total when
     * the payed box is checked, and recalculateProc subtracts it from the total to get the debt.
     */
    private dtDoubleComponent ebpWorkOrderPayed;

    /**
     * Stored jobs and components sums. commitAllData writes the freshly computed values here
     * before committing. For orders below version 4000, recalculateProc compares fresh sums with
     * these stored ones to choose the rounding method.
     */
    private dtDoubleComponent ebpWorkOrderJobsSum;

    private dtDoubleComponent ebpWorkOrderComponentsSum;

    /**
     * Hidden finished flag, set by checkJobsToCloseOrder. It is 1 when the order has jobs and none
     * is unfinished, and null otherwise. dataComponentShown colours the finished label from it.
     */
    private FinishedIntegerComponent ebpFinished;

    /**
     * Stored price coefficient. After seeding, panelDtEventHappened fills it from the application
     * default when it is empty and passes it to the jobs agent.
     */
    private dtDoubleComponent ebpPriceRatio;

    /**
     * Stored currency rate of the order. setCurrencyRate changes it and rescales stored stock
     * prices by the ratio of the new rate to the old one.
     */
    private dtDoubleComponent ebpCurrencyRate;

    /**
     * Built lazily by getNumberFormater and shared by every numberFormat call. Each call resets
     * the fraction digits before formatting.
     */
    NumberFormat numberFormater = null;

    /*
     * calculated field
     */
    double sparePartsCostValue = 0;

    /**
     * Derived values kept by recalculateProc. getTotalOrderCost adds the components and jobs
     * values, and debtValue is that total minus the stored payment.
     */
    double workFinalCostValue = 0d;

    double debtValue = 0d;

    /**
     * Selects the method used by round2: 4 rounds half up through Math.round, and 6 formats with
     * DecimalFormat. For orders below version 4000, recalculateProc switches to 6 when fresh sums
     * differ from stored ones. Nothing here switches it back while the editor is open.
     */
    int roundMethod = 4;

    /**
     * Parameter editors built by initParamsPanel. dataComponentShown locks the detail choice while
     * any of them has a value. commitParameters and recalculateForAutoEngineEvent drop them to
     * null.
     */
    private ArrayList<WOrderParamEditorPanel> parameters = null;

    /**
     * Jobs agent behind jobsPanel. It receives this editor, the price coefficient, the currency
     * and the rate, and it is used to price and save job rows. initStockDuties gives the stock
     * agent a clone of it.
     */
    private thWOrderJobsAgent _worderJobsAgent;

    /**
     * Cache built on demand by getRationingParameters for the current order id. It is reset to
     * null whenever the order's parameters change, so the next pricing reloads them.
     */
    private RationingParameters rationingParameters = null;

    /**
     * 4000 means an order with a detail from the details thesaurus and work items. init lowers it
     * to 3007 for the older style, which uses free-text detail names and the jobs thesaurus. Only
     * comparisons against 4000 are made in this class.
     */
    private int version = 4000;

    /**
     * Raised by nsCustomerVetoableChange after the user agrees to reprice jobs for the new
     * customer's discount. nsCustomerDtEventHappened consumes it once the change has taken place.
     */
    private boolean recalculateFlag;

    /**
     * Set by setEmployeeRole from the current user's role id. Together with
     * statusChangeClientFlag, it decides whether an order that has jobs may get a different
     * customer.
     */
    private boolean employeeAccessFlag;

    /**
     * Application-property switches. setStatusesFromCustomization reloads them before each
     * customer change is judged.
     */
    boolean statusChangeClientFlag = false;

    boolean statusRecountDiscountFlag = false;

    /**
     * True while the invoice date holds a value that closeActAction filled in itself, so
     * unchecking the close box clears only that automatic date.
     */
    boolean ebpWorkOrderInvoiceDateFlag = false;

    /**
     * Engine parameters keyed by detail parameter id, filled by initAutoEngineParams. The map is
     * static, so every editor instance shares it and the latest initAutoEngineParams call decides
     * its content. appendParameter reads it to prefill parameter editors.
     */
    private static final HashMap<Integer, dtVO> AUTO_ENGINE_PARAMS = new HashMap<Integer, dtVO>();

    // Creates new form WOrderEditor
     public WOrderEditor() {}

    /** Creates new form WOrderEditor */
    public static void open( java.awt.Frame parent, Integer key ) {
        // Construction loads the order and shows the modal dialog. A dtException from loading is
        // shown through Messenger instead of being thrown to the caller.
        try {
            new WOrderEditor(parent, true, key).setVisible(true);
        } catch( dtException e ) {
            Messenger.ShowError(e);
        }

    }

    /**
     * Hides and disposes the dialog for OK, Cancel and window closing. iResult keeps its last
     * value, so Cancel after a successful Apply still reports 1.
     */
    private void closeWindow(){
        setVisible( false );
        dispose();
    }

    /**
     * Возвращает строковое представление заданного значения. Позволяет избежать
     * NullPointer для значения null и различных производных Class.
     *
     * @param obj экземпляр объекта
     * @return строковое представление объекта или пустую строку ( "" )
     */
    public String softStringValue( Object obj ) {
        // Dates go through the application's date formatter rather than Date.toString, so they
        // match the other formatted dates.
        if ( ( obj == null ) || ( obj instanceof Class ) ) {
            return "";
        }
        if ( obj instanceof String ) {
            return (String) obj;
        }
        if ( obj instanceof java.util.Date ) {
            return BellarelI18nXML.getIntance().formatDate( (java.util.Date) obj );
        }
        return obj.toString();
    }

    /**
     * Возвращает целочисленное представление заданного значения. Позволяет
     * избежать NullPointer для значения null и различных производных Class.
     *
     * @param obj экземпляр объекта
     * @return целочисленное представление объекта или 0
     */
    public int softIntValue( Object obj ) {
        return softIntValue( obj, 0 );
    }

    /**
     * Возвращает целочисленное представление заданного значения. Позволяет
     * избежать NullPointer для значения null и различных производных Class.
     *
     * @param obj экземпляр объекта
     * @param defaultValue пустое значение
     * @return целочисленное представление объекта или пустое значение
     */
    public int softIntValue( Object obj, int defaultValue ) {

        // Only Integer and Double are converted, and a Double is truncated toward zero: 3.9 gives
        // 3 and -3.9 gives -3. Null and every other type, the String "5" included, yield
        // defaultValue.
        if ( obj instanceof Integer ) {
            return ( (Integer) obj ).intValue();
        }

        if ( obj instanceof Double ) {
            return ( (Double) obj ).intValue();
        }

        return defaultValue;
    }

 // softIntValue()


    public double softDoubleValue( Object obj ) {
        // Mirrors softIntValue. Double and Integer are converted, while null and any other type
        // give 0.
        if ( obj instanceof Double ) {
            return ( (Double) obj ).doubleValue();
        }

        if ( obj instanceof Integer ) {
            return ((Integer) obj).doubleValue();
        }
        return( 0d );

    }

 // softDoubleValue()

    void hideComponents(){
        // For a closed order, every editable data field is locked and the close box is shown
        // checked and disabled. For an open order, only the act date is decided: it is enabled
        // when the security policy allows unlocking work orders. Fields locked earlier are not
        // re-enabled here.
        if ( isClosed() ){
            closeActCheckBox.setEnabled(false);
            closeActCheckBox.setSelected(true);
            ebpWorkOrderDetail.setEditable(false);
            nsCustomer.setEditable(false);
            nsAutomark.setEditable(false);
            ebpWorkOrderDetailName.setEditable(false);
            nsOpenEmployeeId.setEditable(false);
            nsCloseEmployeeId.setEditable(false);
            ebpWorkOrderOpenDate.setEnabled(false);
            ebpWorkOrderCloseDate.setEnabled(false);
            ebpWorkOrderAutoFuel.setEnabled(false);
            ebpTypeId.setEnabled(false);
            ebpWorkOrderAutoModel.setEditable(false);
            ebpWorkOrderAutoYear.setEditable(false);
            ebpAutoPower.setEditable(false);
            ebpWorkOrderAutoEngine.setEditable(false);
            ebpWorkOrderAutoValves.setEditable(false);
            ebpWorkOrderAutoCylR.setEditable(false);
            ebpWorkOrderAutoCyl.setEditable(false);
            ebpWorkOrderAutoVolume.setEditable(false);
            ebpWorkOrderInvoiceDate.setEnabled(false);
            nsAutoEngine.setEditable(false);
            ebpWorkOrderActDate.setEnabled(false);
        } else {
            ebpWorkOrderActDate.setEnabled( BellarelPolicy.getPolicy().implies(PolicyTargetDocument.WORDER, PolicyAction.UNLOCK));
        }
    }

    /** Creates new form WOrderEditor */
    public WOrderEditor(java.awt.Dialog parent, boolean modal, Integer key) throws dtException {
        super(parent, modal);
        // init has to run before postInit. postInit registers listeners on stockDefPanel and
        // jobsPanel, and initStockDuties inside init is what creates stockDefPanel.
        init(key);
        postInit();
    }

    /** Creates new form WOrderEditor */
    public WOrderEditor(java.awt.Frame parent, boolean modal, Integer key) throws dtException {
        // Same sequence as the Dialog constructor, with a Frame as owner.
        super(parent, modal);
        init(key);
        postInit();
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns the live static map rather than a copy, so anything a caller changes is seen by
     * every editor.
     */
    public HashMap<Integer, dtVO> getAutoEngineParams() {
        return AUTO_ENGINE_PARAMS;
    }

    /**
     * Decides whether choosing or clearing an engine would overwrite existing data. The engine
     * listener turns a true result into a confirmation prompt.
     */
    private boolean isAnyInfoAboutEngine() {

        return    doAutoEngineFieldsHaveValue()
               || doWOrderParamsExist();
    }

    private boolean doAutoEngineFieldsHaveValue() {

        // The automark counts when its agent has a key. Every text field counts when its text is
        // non-empty, so text of spaces only also counts.
        return    nsAutomark.getThAgent().getVOPrimaryKey() != null
               || !ebpWorkOrderAutoEngine.getText().isEmpty()
               || !ebpWorkOrderAutoModel.getText().isEmpty()
               || !ebpWorkOrderAutoYear.getText().isEmpty()
               || !ebpAutoPower.getText().isEmpty()
               || !ebpWorkOrderAutoVolume.getText().isEmpty()
               || !ebpWorkOrderAutoCyl.getText().isEmpty()
               || !ebpWorkOrderAutoCylR.getText().isEmpty()
               || !ebpWorkOrderAutoValves.getText().isEmpty();
    }

    private boolean doWOrderParamsExist() {

        // A new order has no id and therefore no stored parameters. For a saved order, one
        // thesaurus lookup decides.
        boolean exist = false;

        if (getId() != null) {
            try {
                thWOrderParamsAgent wpAgent = new thWOrderParamsAgent();
                wpAgent.setWorderId(getId());

                exist = wpAgent.locateThesauri().size() > 0;
            }
            catch(dtException ex) {
                // treated as no parameters
            }
        }

        return exist;
    }

    private javax.swing.JPanel commentPanel1;

    private javax.swing.JPanel commentPanel2;

    private javax.swing.JPanel commentTab;

    private itd.th.gui.thComboBoxPropAliasStub<thCustomerContactsAgent> defaultContact;

    private itd.th.gui.thComboBoxPropAliasStub<thCustomerEmailsAgent> defaultEmail;

    private void clearAutoEngineFields() throws dtException
    {
        // Fuel goes back to the first entry because the combo has no empty choice. The automark is
        // cleared by reinitialising its agent with a null key.
        ebpWorkOrderAutoFuel.setSelectedIndex(0);
        ebpWorkOrderAutoCyl.setText("");
        ebpWorkOrderAutoCylR.setText("");
        ebpAutoPower.setText("");
        ebpWorkOrderAutoValves.setText("");
        ebpWorkOrderAutoVolume.setText("");
        ebpWorkOrderAutoEngine.setText("");
        ebpWorkOrderAutoYear.setText("");
        ebpWorkOrderAutoModel.setText("");
        this.nsAutomark.getThAgent().initByKey(null);

    }

    private void removeWorderParams() throws dtException
    {
        // Deletes every stored parameter of this order, one at a time, through the thesaurus
        // agent. A failure stops the loop and reaches the engine listener as a dtException.
        thWOrderParamsAgent wpAgent = new thWOrderParamsAgent();
        wpAgent.setWorderId(this.getId());
        for (dtVO woParam : wpAgent.locateThesauriAllParameters().getArray())
        {
            wpAgent.delete(woParam);
        }
    }

    private void recalculateForAutoEngineEvent()
    {
        // Drops the cached parameter editors and rationing parameters so they are rebuilt from the
        // new engine data. It then reprices and saves every job, since a null set means all jobs,
        // and refreshes the totals. Ratio errors from repricing are dropped here.
        rationingParameters = null;
        parameters = null;
        paramsPanel.removeAll();

        rationingParameters = null;
        try
        {
            getJobsTotalCostAndSaveSomeOfThem(null);
        }
        catch (BellarelRatioComplexException e)
        {
        }
        recalculate();
    }

    private void initAutoEngineParams(dtVO autoEngineVO) throws dtException
    {
        // Rebuilds the shared map from the engine's parameters, keyed by detail parameter id, and
        // a null engine leaves the map empty. If two parameters share a detail parameter id, the
        // one returned last is kept.
        AUTO_ENGINE_PARAMS.clear();
        if (autoEngineVO != null)
        {
            thAutoEngineParamsAgent autoEngineParamsAgent = new thAutoEngineParamsAgent();
            autoEngineParamsAgent.setAutoEngineId((Integer) autoEngineVO.getPrimaryKey());
            for (dtVO autoEngineParamVO : autoEngineParamsAgent.locateThesauriAllParameters().getArray())
            {
                AUTO_ENGINE_PARAMS.put(
                    (Integer) autoEngineParamVO.getProp(AutoEngineParamEntity.FLD_DETAIL_PARAM_ID),
                    autoEngineParamVO);
            }
        }
    }

    /**
     * Loads the order for key and builds the whole form, in a fixed order. Components and hidden
     * fields must exist before the mapper relations are added and the agent loads the order. The
     * version must be settled before the detail card and job sources are chosen. Sub-panels are
     * set up after loading so that isNew and isClosed give final answers. Any exception reaches
     * the caller wrapped in dtException.
     */
    @Override
    public final void init(Integer key) throws dtException
    {
        workDiscountValueStr = null;
        try
        {
            // A missing stock property is reported but does not stop loading. DEFAULT_STOCK_ID
            // then stays null, and creating a shipment document later fails inside commitStock.
            this.DEFAULT_STOCK_ID = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_STOCK_ID).getIntValue();
        }
        catch (AppPropertyException ex)
        {
            Messenger.ShowError(ex);
        }
        try
        {
            initComponents();
            addHiddenComponents();
            this._worderJobsAgent = new thWOrderJobsAgent();
            // The rate edit button appears only when the profile allows editing the order's
            // currency rate.
            editCurrencyRateButton.setVisible(BellarelProfileXML.getIntance().isCurrencyOrderRateEditable());
            ebpCurrency.setAdditionalProperties(ebpCurrency.getThAgent().getAllPersistantQueryProperies());
            ebpCurrency.setThAgent(new thCurrenciesAgent());
            BellarelProfileXML.NumerationType invoiceNumeration = BellarelProfileXML.getIntance().getInvoiceNumerationType();
            // The invoice number label and field are shown only for sequential invoice numbering.
            if (!BellarelProfileXML.NumerationType.SEQUENTIALLY.equals(invoiceNumeration))
            {
                invoiceNoLabel.setVisible(false);
                ebpInvoiceNo.setVisible(false);
            }

            // Without order types, the type panel is removed from the layout entirely rather than
            // hidden.
            if (!BellarelProfileXML.getIntance().getOrderUseType())
            {
                jPanel20.remove(orderTypePanel);
            }

            // The automarks agent is kept in a local variable so the engine listener can load a
            // chosen engine's mark into the same agent that nsAutomark displays.
            thAutomarksAgent automarksAgent = new thAutomarksAgent();
            this.nsCustomer.setThAgent(new thCustomersAgent());
            this.nsAutomark.setThAgent(automarksAgent);
            this.nsOpenEmployeeId.setThAgent(new thEmployeesAgent());
            this.nsCloseEmployeeId.setThAgent(new thEmployeesAgent());
            this.nsAutoEngine.setThAgent(new thAutoEnginesAgent());

            // The dtPanel agent holds the order itself, and getAgent, getId and getVOProperty all
            // read through it.
            this.panel.setAgent(new thWOrdersAgent());

            // With fewer than two currencies there is nothing to choose, so the combo is locked.
            if (ebpCurrency.getItemCount() < 2)
            {
                ebpCurrency.setEditable(false);
            }

            try
            {
                // Adds relations for the default contact, the default email and the print comment.
                // The prefix is the dt_ prefix used in the names of the bound components built in
                // initComponents and addHiddenComponents.
                dtMapper mapper = this.getAgent().getMapper();
                mapper.setPrefix("dt_");
                mapper.addRelation(defaultContact, new dtVOPropAlias("customerContactId"), 0);
                mapper.addRelation(defaultEmail, new dtVOPropAlias("customerEmailId"), 0);
                mapper.addRelation(ebpCommentForPrint, new dtVOPropAlias("commentForPrint"), 0);
            }
            catch (dtPropertyAccessException ex)
            {
                Messenger.ShowError(ex);
            }

            // Loads the order. From here on, isNew reports whether key named an existing order.
            getAgent().initByKey(key);

            if (isNew())
            {

                // For a new order in mixed style the user chooses the form: button 2 of the
                // question dialog selects the older version. The OLD style always uses the older
                // version.
                if (BellarelProfileXML.getIntance().getOrderStyle() == OrderProfile.Style.MIXED)
                {
                    WorderV040AskDetail askDetail = new WorderV040AskDetail(this);
                    if (askDetail.getButtonNo() == 2)
                    {
                        version = 3007;
                    }
                }
                else 
                {
                   if ( BellarelProfileXML.getIntance().getOrderStyle() == OrderProfile.Style.OLD)
                   {
                    version = 3007;
                   }
                }

                // A new order opens now. The open date field is disabled in initComponents, so
                // this value is the one that gets saved.
                this.ebpWorkOrderOpenDate.setTime(Calendar.getInstance());
                setTitle(texts.getString("bellarel.WOrderEditor.newTitle"));
            }
            else
            {
                setTitle(texts.getString("bellarel.WOrderEditor.title") + " №" + this.ebpWorkOrderName.getText());
                try
                {
                    // An existing order without a detail id is edited as version 3007, the style
                    // that keeps the detail as free text.
                    if (this.getVOProperty(WorkOrderEntity.FLD_DETAIL_ID) == null)
                    {
                        version = 3007;
                    }
                }
                catch (dtPropertyAccessException ex)
                {
                    Messenger.ShowError(ex);
                }
            }

            initJobsPanelDuties();
            // The detail slot shows the free-text card below version 4000 and the thesaurus combo
            // from 4000 on.
            CardLayout cl = (CardLayout) (detailPanel.getLayout());
            if (this.getVersion() < 4000)
            {
                cl.show(detailPanel, "detail");
            }
            else
            {
                cl.show(detailPanel, "detailId");
            }

            // The Duties methods create and wire panels and agents, and the init methods load data
            // for saved orders. initStockDuties may create the shipment document of a saved order
            // that has none.
            initCustomerComponentsPanelDuties();
            initStockDuties();
            initStockPanel();
            initJobsPanel();
            initCustomerComponentsPanel();
            initCommentPanel();
            initEmailContact();

            // A new order starts with the default currency. A saved order gets its totals
            // computed, and a closed one gets its fields locked.
            if (this.isNew())
            {
                dtVO currency = thCurrenciesAgent.getDefaultCurrency();
                if (currency != null)
                {
                    ebpCurrency.seed(currency);
                }
            }
            else
            {
                recalculate();
                hideComponents();
            }

            // Without an SMS provider, the SMS buttons are hidden and the comment tab is retitled.
            // The loop finds the comment tab's index among the tab components instead of assuming
            // a fixed position.
            if (!BellaRelUtils.isSmsProviderAvailable())
            {
                smsButtonsPanel.setVisible(false);

                int index = -1;
                for (Component c : tabbedPane.getComponents())
                {
                    ++index;
                    if (c == commentTab)
                    {
                        tabbedPane.setTitleAt(index, texts.getString("bellarel.WOrderEditor.CommentNoSMS.tabTitle"));
                        break;
                    }
                }
            }

            // Agents used by the engine listener to walk from an engine to its year, then its
            // model, then its mark.
            final thAutoYearsAgent autoYearsAgent = new thAutoYearsAgent();
            final thAutoModelsAgent autoModelsAgent = new thAutoModelsAgent();

            if (this.getVersion() < 4000)
            {
                // Below version 4000, the engine picker is shown only when the old-style engines
                // property has a value.
                if (dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_ENGINES_VISIBLE_OLD_STYLE).getValue() == null)
                {
                    nsAutoEngine.setVisible(false);
                }
            }

            // Fills the shared engine parameter map from the engine already stored with the order.
            initAutoEngineParams(this.nsAutoEngine.getVO());

            // Vetoable listener on the engine picker; only the dtPrimaryKey property is acted on.
            // Choosing an engine asks before overwriting existing engine data, then copies the
            // engine's values, resolves its year, model and mark, and for a saved order aligns the
            // stored parameters with the engine's. Clearing the engine asks before erasing, then
            // clears the fields and all stored parameters. Throwing PropertyVetoException cancels
            // the change in the picker.
            this.nsAutoEngine.addVetoableChangeListener(evt -> {
                boolean primaryKey = evt.getPropertyName().equals("dtPrimaryKey");
                boolean primaryKeyIsNotNull = ((dtVO) evt.getNewValue()).getPrimaryKey() != null;
                if (primaryKey)
                {
                    if (primaryKeyIsNotNull)
                    {
                        if (this.isAnyInfoAboutEngine())
                        {
                            if (!Messenger.ShowConfirmWarning(texts.getString("bellarel.WOrderEditor.autoEngineOverwriteFields")))
                            {
                                throw new PropertyVetoException("Denied changing info about engine!", evt);
                            }
                        }
                        try
                        {
                            dtVO vo = (dtVO) evt.getNewValue();
                            Object autoCyl = vo.getProp(AutoEngineEntity.FLD_AUTO_CYL);
                            Object autoCylR = vo.getProp(AutoEngineEntity.FLD_AUTO_CYL_R);
                            Object autoFuel = vo.getProp(AutoEngineEntity.FLD_AUTO_FUEL);
                            Object autoPower = vo.getProp(AutoEngineEntity.FLD_AUTO_POWER);
                            Object autoValves = vo.getProp(AutoEngineEntity.FLD_AUTO_VALVES);
                            Object autoVolume = vo.getProp(AutoEngineEntity.FLD_AUTO_VOLUME);
                            // Only non-null engine values overwrite the fields, so typed values
                            // stay where the engine has none. The engine name is always written,
                            // empty when it is missing.
                            if (autoFuel != null)
                            {
                                ebpWorkOrderAutoFuel.setSelectedIndex((Integer) autoFuel);
                            }
                            if (autoCyl != null)
                            {
                                ebpWorkOrderAutoCyl.setText(String.valueOf(autoCyl));
                            }
                            if (autoCylR != null)
                            {
                                ebpWorkOrderAutoCylR.setText(String.valueOf(autoCylR));
                            }
                            if (autoPower != null)
                            {
                                ebpAutoPower.setText(String.valueOf(autoPower));
                            }
                            if (autoValves != null)
                            {
                                ebpWorkOrderAutoValves.setText(String.valueOf(autoValves));
                            }
                            if (autoVolume != null)
                            {
                                ebpWorkOrderAutoVolume.setText(String.valueOf(autoVolume));
                            }

                            ebpWorkOrderAutoEngine.setText(String.valueOf(vo.getProp(ThClass.FLD_NAME) == null ? "" : vo.getProp(ThClass.FLD_NAME)));

                            // Year, model and mark are resolved as a chain: the engine's year id
                            // gives the year, the year's model id gives the model, and the model's
                            // mark id is loaded into the automarks agent that nsAutomark shares.
                            autoYearsAgent.initByKey(vo.getProp(AutoEngineEntity.FLD_AUTO_YEAR_ID));
                            dtVO autoYearVO = autoYearsAgent.getVOClone();
                            autoModelsAgent.initByKey(autoYearVO.getProp(AutoYearEntity.FLD_AUTO_MODEL_ID));
                            dtVO autoModelVO = autoModelsAgent.getVOClone();
                            automarksAgent.initByKey(autoModelVO.getProp(AutoModelEntity.FLD_AUTO_MARK_ID));

                            Object autoYear = autoYearVO.getProp(AutoYearEntity.FLD_YEAR);
                            String autoYearTxt = autoYear == null ? null : String.valueOf(autoYear);
                            ebpWorkOrderAutoYear.setText(autoYearTxt);
                            ebpWorkOrderAutoModel.setText(autoModelVO.getProp(ThClass.FLD_NAME) == null ? null : String.valueOf(autoModelVO.getProp(ThClass.FLD_NAME)));

                            initAutoEngineParams(vo);

                            thWOrderParamsAgent wpAgent = new thWOrderParamsAgent();
                            wpAgent.setWorderId(this.getId());
                            // Parameter syncing needs a stored order. For a new order, only the
                            // fields and the shared map change.
                            if (this.getId() != null)
                            {
                                List<dtVO> worderParamList = wpAgent.locateThesauriAllParameters().getArray();
                                // Each stored order parameter takes the engine's value for the
                                // same detail parameter, or is deleted when the engine has no such
                                // parameter.
                                for (dtVO worderParamVO : worderParamList)
                                {
                                    dtVO autoEngineParamVO = AUTO_ENGINE_PARAMS.get((Integer) worderParamVO.getProp(WOrderParamEntity.FLD_DETAIL_PARAM_ID));
                                    if (autoEngineParamVO != null)
                                    {
                                        worderParamVO.setProp(WOrderParamEntity.FLD_PARAM_VALUE_ID, autoEngineParamVO.getProp(AutoEngineParamEntity.FLD_PARAM_VALUE_ID));
                                        worderParamVO.setProp(WOrderParamEntity.FLD_VALUE, autoEngineParamVO.getProp(AutoEngineParamEntity.FLD_VALUE));
                                        wpAgent.save(worderParamVO);
                                    }
                                    else
                                    {
                                        wpAgent.delete(worderParamVO);
                                    }
                                }

                                // When the order had no parameters, engine parameters are copied
                                // only for detail parameters that at least one job's work item
                                // depends on. Parameters no job uses are not stored.
                                if (worderParamList.isEmpty())
                                {
                                    for (Map.Entry<Integer, dtVO> entry : AUTO_ENGINE_PARAMS.entrySet())
                                    {
                                        if (!this.getWorderJobsDependsOn(entry.getKey(), null).isEmpty())
                                        {
                                            dtVO newWorderParam = wpAgent.createEmptyVOClone();
                                            newWorderParam.setProp(WOrderParamEntity.FLD_PARAM_VALUE_ID, entry.getValue().getProp(AutoEngineParamEntity.FLD_PARAM_VALUE_ID));
                                            newWorderParam.setProp(WOrderParamEntity.FLD_VALUE, entry.getValue().getProp(AutoEngineParamEntity.FLD_VALUE));
                                            newWorderParam.setProp(WOrderParamEntity.FLD_WORDER_ID, this.getId());
                                            newWorderParam.setProp(WOrderParamEntity.FLD_DETAIL_PARAM_ID, entry.getValue().getProp(AutoEngineParamEntity.FLD_DETAIL_PARAM_ID));
                                            wpAgent.save(newWorderParam);
                                        }
                                    }
                                }

                                // Reprices the jobs against the parameters just written and
                                // refreshes the totals.
                                recalculateForAutoEngineEvent();
                            }
                        }
                        catch (dtPropertyAccessException ex1)
                        {
                            Messenger.ShowError(ex1);
                        }
                        catch (dtException ex1)
                        {
                            Messenger.ShowError(ex1);
                        }
                    }
                    else
                    {
                        try
                        {
                            // Clearing follows the same prompt pattern. After confirmation, the
                            // fields and all stored parameters are removed, the jobs are repriced,
                            // and the shared map is emptied last.
                            if (this.isAnyInfoAboutEngine())
                            {
                                if (!Messenger.ShowConfirmWarning(texts.getString("bellarel.WOrderEditor.autoEngineDeleteFields")))
                                {
                                    throw new PropertyVetoException("Denied deleting info of engine!", evt);
                                }
                            }
                            clearAutoEngineFields();

                            removeWorderParams();
                            recalculateForAutoEngineEvent();

                            initAutoEngineParams(null);
                        }
                        catch (dtException ex1)
                        {
                            Messenger.ShowError(ex1);
                        }
                    }
                }
            });

            // Images load only for a saved order, and only when the images tab is still present;
            // initComponents removes it when no photo gallery is configured.
            if (this.getId() != null && tabbedPane.indexOfComponent(imageBoard) >= 0)
            {
                imageBoard.setWorderInfo(new WOrderInfo(this.getId(), nsCustomer.getAgent().getVOClone()));
                imageBoard.loadImages();
            }
        }
        catch (Exception ex)
        {
            // Every failure, checked or not, reaches the caller as dtException, which open then
            // shows.
            throw new dtException(ex);
        }
    }

    /**
     * Adds non-visual dt components for order fields that have no visible editor here: name, stock
     * document id, order id, message flag, payment, sums, price ratio, currency rate and finished
     * flag. The payment and both sums default to 0, so recalculateProc and commitAllData start
     * from numbers.
     */
    private void addHiddenComponents()
    {
        panel.add(this.dt_worderName = new dtStringComponent("dt_name"));
        panel.add(this.dt_stockDocumentId = new dtIntegerComponent("dt_stockDocumentId"));
        panel.add(this.dt_worderId = new dtIntegerComponent("dt_id"));
        panel.add(this.dt_messageActual = new dtIntegerComponent("dt_messageActual"));
        ebpWorkOrderPayed = (dtDoubleComponent) panel.add(new dtDoubleComponent("dt_payed"));
        ebpWorkOrderPayed.setDefaultValue((double) 0);

        ebpWorkOrderJobsSum = (dtDoubleComponent) panel.add(new dtDoubleComponent("dt_jobsSum"));
        ebpWorkOrderJobsSum.setDefaultValue((double) 0);
        ebpWorkOrderComponentsSum = (dtDoubleComponent) panel.add(new dtDoubleComponent("dt_componentsSum"));
        ebpWorkOrderComponentsSum.setDefaultValue((double) 0);

        ebpPriceRatio = (dtDoubleComponent) panel.add(new dtDoubleComponent("dt_priceRatio"));
        ebpCurrencyRate = (dtDoubleComponent) panel.add(new dtDoubleComponent("dt_currencyRate"));
        panel.add(ebpFinished = new FinishedIntegerComponent("dt_finished"));

        // Offers the ready message only when finished becomes positive after a jobs-panel action,
        // and only if an SMS provider exists. The flag is lowered first, so a single action
        // prompts at most once.
        ebpFinished.addPropertyChangeListener("value", evt -> {
            Object newValue = evt.getNewValue();
            if (newValue != null
            && newValue instanceof Number
            && ((Number) newValue).intValue() > 0
            && ebpFinished.isManualyChanged()
            )
            {
                ebpFinished.setManualyChanged(false);
                if (BellaRelUtils.isSmsProviderAvailable())
                {
                    if (Messenger.ShowConfirmWarning(texts.getString("bellarel.WOrderEditor.question.SendSMS")))
                    {
                        sendSmsEmailReady();
                    }
                }
            }
        }
        );
    }

    private javax.swing.JPanel jPanel20;

    /**
     * The comment preview strips are visible only when the order has a comment. The caret moves to
     * the start so the first lines show.
     */
    private void initCommentPanel()
    {
        boolean visible = !ebpWorkOrderComment.getText().isEmpty();

        commentPanel1.setVisible(visible);
        commentPanel2.setVisible(visible);
        ebpWorkOrderComment.setCaretPosition(0);
    }

    /**
     * Image tab for the order. init loads its images only for saved orders.
     */
    private bellarel.image.ImageBoard imageBoard;

    private itd.beans.buttons.StdResourceBasedButton editCurrencyRateButton;

    private itd.th.gui.thComboBoxPropAliasStub<thCurrenciesAgent> ebpCurrency;

    private javax.swing.JLabel invoiceNoLabel;

    private javax.swing.JTextField ebpInvoiceNo;

    private javax.swing.JPanel orderTypePanel;

    /**
     * Holds the read-only parameter editors. initParamsPanel rebuilds it, and engine or parameter
     * changes empty it.
     */
    private javax.swing.JPanel paramsPanel;

    private javax.swing.JTextArea ebpCommentForPrint;

    private javax.swing.JLabel ebpWorkOrderName;

    private javax.swing.JTextArea ebpWorkOrderComment;

    private JPanel smsButtonsPanel;

    private javax.swing.JTabbedPane tabbedPane;

    private itd.dt.gui.dtPanel panel;

    private javax.swing.JPanel detailPanel;

    /**
     * Hidden components created in addHiddenComponents. The stock document id links the order to
     * its shipment document, and messageActual is set to 1 after a ready message and cleared when
     * unfinished jobs are found.
     */
    private dtIntegerComponent dt_stockDocumentId;

    private dtIntegerComponent dt_worderId;

    private dtIntegerComponent dt_messageActual;

    private dtStringComponent dt_worderName;

    /** Builds the form's components and wires their listeners. */
    private void initComponents() {

        jMenu1 = new javax.swing.JMenu();
        jMenu2 = new javax.swing.JMenu();
        jMenu3 = new javax.swing.JMenu();
        jLabel8 = new javax.swing.JLabel();
        tabbedPane = new javax.swing.JTabbedPane();
        data = new javax.swing.JPanel();
        panel = new itd.dt.gui.dtPanel<>();
        jPanel16 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        ebpWorkOrderName = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        nsOpenEmployeeId = new nsNameStub();
        jLabel4 = new javax.swing.JLabel();
        ebpWorkOrderOpenDate = new itd.beans.datetime.DateTimeFieldPanel();
        nsCloseEmployeeId = new nsNameStub();
        jLabel5 = new javax.swing.JLabel();
        ebpWorkOrderCloseDate = new itd.beans.datetime.DateTimeFieldPanel();
        jPanel20 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        detailPanel = new javax.swing.JPanel();
        ebpWorkOrderDetail = new itd.th.gui.thComboBoxPropAliasStub<bellarel.thesauri.details.thDetailsAgent>();
        ebpWorkOrderDetailName = new javax.swing.JTextField();
        nsCustomer = new nsNameStub();
        orderTypePanel = new javax.swing.JPanel();
        orderTypeLabel = new javax.swing.JLabel();
        ebpTypeId = new javax.swing.JComboBox();
        jPanel21 = new javax.swing.JPanel();
        jPanel23 = new javax.swing.JPanel();
        jPanel24 = new javax.swing.JPanel();
        nsAutomark = new nsNameStub();
        jPanel8 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        ebpWorkOrderAutoModel = new javax.swing.JTextField();
        jLabel10 = new javax.swing.JLabel();
        ebpWorkOrderAutoYear = new javax.swing.JTextField();
        jPanel25 = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        ebpWorkOrderAutoEngine = new javax.swing.JTextField();
        jLabel12 = new javax.swing.JLabel();
        ebpWorkOrderAutoFuel = new javax.swing.JComboBox();
        jLabel6 = new javax.swing.JLabel();
        ebpAutoPower = new javax.swing.JTextField();
        jPanel26 = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        ebpWorkOrderAutoVolume = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        ebpWorkOrderAutoCyl = new javax.swing.JTextField();
        jLabel15 = new javax.swing.JLabel();
        ebpWorkOrderAutoCylR = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        ebpWorkOrderAutoValves = new javax.swing.JTextField();
        jPanel11 = new javax.swing.JPanel();
        nsAutoEngine = new WOrderAutoEngineStub();
        jPanel1 = new javax.swing.JPanel();
        commentPanel = new javax.swing.JPanel();
        commentPanel1 = new javax.swing.JPanel();
        editCommentButton = new itd.beans.buttons.StdResourceBasedButton();
        jPanel13 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        commentPanel2 = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        ebpWorkOrderComment = new javax.swing.JTextArea();
        jPanel6 = new javax.swing.JPanel();
        pricesPanel = new javax.swing.JPanel();
        jLabel19 = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        jLabel22 = new javax.swing.JLabel();
        jLabel23 = new javax.swing.JLabel();
        componentsSum = new javax.swing.JLabel();
        jobsSum = new bellarel.gui.JobPriceField();
        totalCost = new bellarel.gui.JobPriceField();
        payed = new javax.swing.JCheckBox();
        jPanel31 = new javax.swing.JPanel();
        jLabel28 = new javax.swing.JLabel();
        ebpWorkOrderPayedDate = new itd.beans.datefield.DateFieldPanel();
        jLabel29 = new javax.swing.JLabel();
        debt = new bellarel.gui.JobPriceField();
        currencyPanel = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        ebpCurrency = new itd.th.gui.thComboBoxPropAliasStub<thCurrenciesAgent>();
        jPanel9 = new javax.swing.JPanel();
        currencyRateLabel = new javax.swing.JLabel();
        editCurrencyRateButton = new itd.beans.buttons.StdResourceBasedButton();
        jPanel35 = new javax.swing.JPanel();
        jPanel37 = new javax.swing.JPanel();
        jLabel31 = new javax.swing.JLabel();
        jLabel32 = new javax.swing.JLabel();
        ebpWorkOrderInvoiceDate = new itd.beans.datefield.DateFieldPanel();
        ebpWorkOrderActDate = new itd.beans.datefield.DateFieldPanel();
        closeActCheckBox = new javax.swing.JCheckBox();
        finishedLabel = new javax.swing.JLabel();
        invoiceNoLabel = new javax.swing.JLabel();
        ebpInvoiceNo = new javax.swing.JTextField();
        jPanel3 = new javax.swing.JPanel();
        ebpWaitingComponents = new javax.swing.JCheckBox();
        ebpWaitingDelivery = new javax.swing.JCheckBox();
        paramsPanelHolder = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        paramsPanel = new javax.swing.JPanel();
        componentsTab = new javax.swing.JPanel();
        jobsTab = new javax.swing.JPanel();
        jobsPanel = new itd.th.forms.thSearchPanel();
        customerComponentsTab = new javax.swing.JPanel();
        commentTab = new javax.swing.JPanel();
        smsButtonsPanel = new javax.swing.JPanel();
        jPanel14 = new javax.swing.JPanel();
        buttonSmsReady = new itd.beans.buttons.StdButton();
        buttonSms = new itd.beans.buttons.StdButton();
        jPanel15 = new javax.swing.JPanel();
        labelContact = new javax.swing.JLabel();
        labelEmail = new javax.swing.JLabel();
        defaultContact = new itd.th.gui.thComboBoxPropAliasStub<thCustomerContactsAgent>();
        defaultEmail = new itd.th.gui.thComboBoxPropAliasStub<thCustomerEmailsAgent>();
        jScrollPane2 = new javax.swing.JScrollPane();
        comment = new javax.swing.JTextArea();
        jScrollPane4 = new javax.swing.JScrollPane();
        ebpCommentForPrint = new javax.swing.JTextArea();
        imageBoard = new bellarel.image.ImageBoard();
        jPanel2 = new javax.swing.JPanel();
        buttonOK = new itd.beans.buttons.StdResourceBasedButton();
        buttonSave = new itd.beans.buttons.StdResourceBasedButton();
        buttonPrint = new itd.beans.buttons.StdResourceBasedButton();
        buttonCancel = new itd.beans.buttons.StdResourceBasedButton();

        jMenu1.setText("jMenu1");

        jMenu2.setText("jMenu2");

        jMenu3.setText("jMenu3");

        jLabel8.setText("jLabel8");

        // Closing through the window frame also runs closeWindow through the window listener
        // below, without saving.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(texts.getString("bellarel.WOrderEditor.title"));
        setMinimumSize(new java.awt.Dimension(790, 620));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        tabbedPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 0, 5));
        tabbedPane.setMinimumSize(new java.awt.Dimension(789, 585));
        tabbedPane.setOpaque(true);
        tabbedPane.setPreferredSize(new java.awt.Dimension(810, 585));

        data.setPreferredSize(new java.awt.Dimension(790, 541));
        data.setRequestFocusEnabled(false);
        // Showing the data tab recomputes the totals and refreshes the finished label and the
        // detail lock.
        data.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                dataComponentShown(evt);
            }
        });

        // Seeding events from the order panel complete the price ratio and currency rate setup in
        // panelDtEventHappened.
        panel.addDtEventListener(new itd.dt.gui.DtEventListener() {
            public void dtEventHappened(itd.dt.gui.dtEvent evt) {
                panelDtEventHappened(evt);
            }
        });
        panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.Y_AXIS));

        jPanel16.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 0, 0, 0));
        jPanel16.setLayout(new java.awt.GridBagLayout());

        jPanel5.setBackground(java.awt.Color.lightGray);
        jPanel5.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel5.setPreferredSize(new java.awt.Dimension(110, 46));

        ebpWorkOrderName.setFont(new java.awt.Font("Lucida Sans", 1, 14));
        ebpWorkOrderName.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        ebpWorkOrderName.setMinimumSize(new java.awt.Dimension(90, 20));
        // Shows the order name. For a new order, commitAllData puts the generated name into the
        // hidden dt_name component, and the dialog title is built from this label.
        ebpWorkOrderName.setName("dt_name");
        ebpWorkOrderName.setPreferredSize(new java.awt.Dimension(90, 20));

        jLabel2.setFont(new java.awt.Font("Lucida Sans", 0, 18));
        jLabel2.setForeground(java.awt.Color.gray);
        jLabel2.setText("№");
        jLabel2.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jLabel2)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(ebpWorkOrderName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 82, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(7, 7, 7)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ebpWorkOrderName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(20, 20, 20))
        );

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        jPanel16.add(jPanel5, gridBagConstraints);

        jPanel4.setLayout(new java.awt.GridBagLayout());

        nsOpenEmployeeId.setItemName(texts.getString("bellarel.WOrderEditor.openEmployee"));
        nsOpenEmployeeId.setName("dt_openEmployeeId");
        nsOpenEmployeeId.setPreferredSize(new java.awt.Dimension(320, 50));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        jPanel4.add(nsOpenEmployeeId, gridBagConstraints);

        jLabel4.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel4.setText(texts.getString("bellarel.WOrderEditor.openDate"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel4.add(jLabel4, gridBagConstraints);

        // The open date cannot be edited; init sets it for new orders.
        ebpWorkOrderOpenDate.setEnabled(false);
        ebpWorkOrderOpenDate.setName("dt_openDate");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel4.add(ebpWorkOrderOpenDate, gridBagConstraints);

        nsCloseEmployeeId.setItemName(texts.getString("bellarel.WOrderEditor.closeEmployee"));
        nsCloseEmployeeId.setName("dt_closeEmployeeId");
        nsCloseEmployeeId.setPreferredSize(new java.awt.Dimension(307, 50));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        jPanel4.add(nsCloseEmployeeId, gridBagConstraints);

        jLabel5.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel5.setText(texts.getString("bellarel.WOrderEditor.closeDate"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel4.add(jLabel5, gridBagConstraints);

        ebpWorkOrderCloseDate.setName("dt_closeDate");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 21;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel4.add(ebpWorkOrderCloseDate, gridBagConstraints);

        jPanel16.add(jPanel4, new java.awt.GridBagConstraints());

        panel.add(jPanel16);

        jPanel20.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel20.setLayout(new java.awt.BorderLayout(8, 8));

        jLabel7.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel7.setText(texts.getString("bellarel.WOrderEditor.detail"));
        jPanel20.add(jLabel7, java.awt.BorderLayout.WEST);

        // Two cards share one slot. "detailId" holds the thesaurus combo used from version 4000,
        // and "detail" holds the free-text name used below it; init shows one of them.
        detailPanel.setLayout(new java.awt.CardLayout());

        ebpWorkOrderDetail.setDtName("detailId");
        ebpWorkOrderDetail.setPropertyAlias("name");
        ebpWorkOrderDetail.setThAgentClass(thDetailsAgent.class);
        detailPanel.add(ebpWorkOrderDetail, "detailId");

        ebpWorkOrderDetailName.setName("dt_detail");
        detailPanel.add(ebpWorkOrderDetailName, "detail");

        jPanel20.add(detailPanel, java.awt.BorderLayout.CENTER);

        nsCustomer.setName("dt_customerId");
        // The vetoable listener can refuse a customer change. The dt event listener reacts after
        // the change has taken place.
        nsCustomer.addVetoableChangeListener(new java.beans.VetoableChangeListener() {
            public void vetoableChange(java.beans.PropertyChangeEvent evt)throws java.beans.PropertyVetoException {
                nsCustomerVetoableChange(evt);
            }
        });
        nsCustomer.addDtEventListener(new itd.dt.gui.DtEventListener() {
            public void dtEventHappened(itd.dt.gui.dtEvent evt) {
                nsCustomerDtEventHappened(evt);
            }
        });
        jPanel20.add(nsCustomer, java.awt.BorderLayout.NORTH);

        orderTypePanel.setPreferredSize(new java.awt.Dimension(300, 22));
        orderTypePanel.setLayout(new java.awt.BorderLayout(8, 0));

        orderTypeLabel.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        orderTypeLabel.setText(texts.getString("bellarel.WOrderEditor.type"));
        orderTypePanel.add(orderTypeLabel, java.awt.BorderLayout.WEST);

        // The selected index among these four entries is the value bound under the name
        // dt_delayCauseId.
        ebpTypeId.setModel(new javax.swing.DefaultComboBoxModel(new String[] { texts.getString("OrderTypeNoComponents"), texts.getString("OrderTypeOurComponents"), texts.getString("OrderTypeCustomerComponents"), texts.getString("OrderTypeOtherWorkshop") }));
        ebpTypeId.setName("dt_delayCauseId");
        orderTypePanel.add(ebpTypeId, java.awt.BorderLayout.CENTER);

        jPanel20.add(orderTypePanel, java.awt.BorderLayout.EAST);

        panel.add(jPanel20);

        jPanel21.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel21.setLayout(new java.awt.GridBagLayout());

        jPanel23.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel23.setLayout(new javax.swing.BoxLayout(jPanel23, javax.swing.BoxLayout.Y_AXIS));

        jPanel24.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        nsAutomark.setName("dt_automarkId");
        nsAutomark.setPreferredSize(new java.awt.Dimension(400, 50));
        jPanel24.add(nsAutomark);

        jPanel8.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 0));
        jPanel8.setLayout(new java.awt.GridBagLayout());

        jLabel9.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel9.setText(texts.getString("bellarel.WOrderEditor.autoModel"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 3);
        jPanel8.add(jLabel9, gridBagConstraints);

        ebpWorkOrderAutoModel.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        ebpWorkOrderAutoModel.setMinimumSize(new java.awt.Dimension(100, 21));
        ebpWorkOrderAutoModel.setName("dt_autoModel");
        ebpWorkOrderAutoModel.setPreferredSize(new java.awt.Dimension(100, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel8.add(ebpWorkOrderAutoModel, gridBagConstraints);

        jLabel10.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel10.setText(texts.getString("bellarel.WOrderEditor.autoYar"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 3);
        jPanel8.add(jLabel10, gridBagConstraints);

        ebpWorkOrderAutoYear.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        ebpWorkOrderAutoYear.setMinimumSize(new java.awt.Dimension(40, 21));
        ebpWorkOrderAutoYear.setName("dt_autoYear");
        ebpWorkOrderAutoYear.setPreferredSize(new java.awt.Dimension(40, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel8.add(ebpWorkOrderAutoYear, gridBagConstraints);

        jPanel24.add(jPanel8);

        jPanel23.add(jPanel24);

        jPanel25.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

        jLabel11.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel11.setText(texts.getString("bellarel.WOrderEditor.autoEngine"));
        jPanel25.add(jLabel11);

        ebpWorkOrderAutoEngine.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        ebpWorkOrderAutoEngine.setMinimumSize(new java.awt.Dimension(100, 21));
        ebpWorkOrderAutoEngine.setName("dt_autoEngine");
        ebpWorkOrderAutoEngine.setPreferredSize(new java.awt.Dimension(120, 21));
        jPanel25.add(ebpWorkOrderAutoEngine);

        jLabel12.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel12.setText(texts.getString("bellarel.WOrderEditor.autoFuel"));
        jPanel25.add(jLabel12);

        // The engine listener selects entries here by the engine's fuel number, so the entry order
        // must match that numbering.
        ebpWorkOrderAutoFuel.setModel(new javax.swing.DefaultComboBoxModel(new String[] { texts.getString("AutoFuelPetrol"), texts.getString("AutoFuelGasoil"), texts.getString("AutoFuelHybrid"), texts.getString("AutoFuelGas") }));
        ebpWorkOrderAutoFuel.setMinimumSize(new java.awt.Dimension(110, 21));
        ebpWorkOrderAutoFuel.setName("dt_autoFuel");
        ebpWorkOrderAutoFuel.setPreferredSize(new java.awt.Dimension(110, 21));
        jPanel25.add(ebpWorkOrderAutoFuel);

        jLabel6.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel6.setText(texts.getString("bellarel.WOrderEditor.autoPower"));
        jPanel25.add(jLabel6);

        ebpAutoPower.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        ebpAutoPower.setName("dt_autoPower");
        ebpAutoPower.setPreferredSize(new java.awt.Dimension(50, 21));
        jPanel25.add(ebpAutoPower);

        jPanel23.add(jPanel25);

        jPanel26.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel13.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel13.setText(texts.getString("bellarel.WOrderEditor.autoVolume"));
        jPanel26.add(jLabel13);

        ebpWorkOrderAutoVolume.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        ebpWorkOrderAutoVolume.setMinimumSize(new java.awt.Dimension(50, 21));
        ebpWorkOrderAutoVolume.setName("dt_autoVolume");
        ebpWorkOrderAutoVolume.setPreferredSize(new java.awt.Dimension(50, 21));
        jPanel26.add(ebpWorkOrderAutoVolume);

        jLabel14.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel14.setText(texts.getString("bellarel.WOrderEditor.autoCyl"));
        jPanel26.add(jLabel14);

        ebpWorkOrderAutoCyl.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        ebpWorkOrderAutoCyl.setName("dt_autoCyl");
        ebpWorkOrderAutoCyl.setPreferredSize(new java.awt.Dimension(25, 21));
        jPanel26.add(ebpWorkOrderAutoCyl);

        jLabel15.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel15.setText("x");
        jPanel26.add(jLabel15);

        ebpWorkOrderAutoCylR.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        ebpWorkOrderAutoCylR.setName("dt_autoCylR");
        ebpWorkOrderAutoCylR.setPreferredSize(new java.awt.Dimension(25, 21));
        jPanel26.add(ebpWorkOrderAutoCylR);

        jLabel16.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel16.setText(texts.getString("bellarel.WOrderEditor.autoValves"));
        jPanel26.add(jLabel16);

        ebpWorkOrderAutoValves.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        ebpWorkOrderAutoValves.setMinimumSize(new java.awt.Dimension(25, 21));
        ebpWorkOrderAutoValves.setName("dt_autoValves");
        ebpWorkOrderAutoValves.setPreferredSize(new java.awt.Dimension(25, 21));
        jPanel26.add(ebpWorkOrderAutoValves);

        jPanel11.setPreferredSize(new java.awt.Dimension(394, 51));
        jPanel11.setLayout(new java.awt.BorderLayout());

        nsAutoEngine.setItemName(texts.getString("bellarel.WOrderEditor.autoEngineStub"));
        nsAutoEngine.setName("dt_autoengineId");
        nsAutoEngine.setPreferredSize(new java.awt.Dimension(280, 50));
        jPanel11.add(nsAutoEngine, java.awt.BorderLayout.EAST);

        jPanel26.add(jPanel11);

        jPanel23.add(jPanel26);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel21.add(jPanel23, gridBagConstraints);

        panel.add(jPanel21);

        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel1.setLayout(new java.awt.BorderLayout(3, 0));

        commentPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        commentPanel.setPreferredSize(new java.awt.Dimension(256, 42));
        commentPanel.setLayout(new java.awt.BorderLayout());

        commentPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 1, 2));
        commentPanel1.setPreferredSize(new java.awt.Dimension(10, 25));
        commentPanel1.setLayout(new java.awt.BorderLayout());

        editCommentButton.setPredefinedLook(1);
        editCommentButton.setSuffix("EDIT");
        editCommentButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editCommentButtonActionPerformed(evt);
            }
        });
        commentPanel1.add(editCommentButton, java.awt.BorderLayout.EAST);

        jPanel13.setBackground(new java.awt.Color(223, 223, 223));
        jPanel13.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel13.setLayout(new java.awt.BorderLayout());

        jLabel1.setFont(new java.awt.Font("Lucida Sans", 0, 10));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("bellarel-texts"); // NOI18N
        jLabel1.setText(bundle.getString("bellarel.WOrderEditor.commentExist")); // NOI18N
        jLabel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 3, 0, 3));
        jPanel13.add(jLabel1, java.awt.BorderLayout.CENTER);

        commentPanel1.add(jPanel13, java.awt.BorderLayout.CENTER);

        commentPanel.add(commentPanel1, java.awt.BorderLayout.PAGE_START);

        commentPanel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 2, 2, 2));
        commentPanel2.setLayout(new java.awt.BorderLayout());

        jScrollPane3.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane3.setPreferredSize(new java.awt.Dimension(10, 10));

        // Read-only preview of the comment. Editing happens in the comment tab's text area, which
        // commentFocusLost copies back here.
        ebpWorkOrderComment.setEditable(false);
        ebpWorkOrderComment.setBackground(new java.awt.Color(204, 204, 204));
        ebpWorkOrderComment.setFont(new java.awt.Font("Lucida Sans", 0, 10));
        ebpWorkOrderComment.setLineWrap(true);
        ebpWorkOrderComment.setTabSize(3);
        ebpWorkOrderComment.setMargin(new java.awt.Insets(2, 3, 2, 3));
        ebpWorkOrderComment.setName("dt_comment");
        jScrollPane3.setViewportView(ebpWorkOrderComment);

        commentPanel2.add(jScrollPane3, java.awt.BorderLayout.CENTER);

        commentPanel.add(commentPanel2, java.awt.BorderLayout.CENTER);

        jPanel1.add(commentPanel, java.awt.BorderLayout.CENTER);

        jPanel6.setLayout(new java.awt.BorderLayout(3, 0));

        pricesPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pricesPanel.setLayout(new java.awt.GridBagLayout());

        jLabel19.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel19.setText(texts.getString("bellarel.WOrderEditor.componentsSum"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 10);
        pricesPanel.add(jLabel19, gridBagConstraints);

        jLabel21.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel21.setText(texts.getString("bellarel.WOrderEditor.jobsSum"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 10);
        pricesPanel.add(jLabel21, gridBagConstraints);

        jLabel22.setText(texts.getString("bellarel.WOrderEditor.totalSum"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 10);
        pricesPanel.add(jLabel22, gridBagConstraints);

        jLabel23.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel23.setText(texts.getString("bellarel.WOrderEditor.payed"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 10);
        pricesPanel.add(jLabel23, gridBagConstraints);

        componentsSum.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        componentsSum.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        componentsSum.setMinimumSize(new java.awt.Dimension(80, 17));
        componentsSum.setPreferredSize(new java.awt.Dimension(80, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        pricesPanel.add(componentsSum, gridBagConstraints);

        jobsSum.setPreferredSize(new java.awt.Dimension(107, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        pricesPanel.add(jobsSum, gridBagConstraints);

        totalCost.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        totalCost.setPreferredSize(new java.awt.Dimension(107, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        pricesPanel.add(totalCost, gridBagConstraints);

        // Toggling payed enables or disables the payment date and sets the stored payment to the
        // total or to 0.
        payed.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                payedActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        pricesPanel.add(payed, gridBagConstraints);

        jPanel31.setLayout(new java.awt.BorderLayout(5, 0));

        jLabel28.setFont(new java.awt.Font("Lucida Sans", 0, 10));
        jLabel28.setText(texts.getString("bellarel.WOrderEditor.payedDate"));
        jPanel31.add(jLabel28, java.awt.BorderLayout.CENTER);

        // Stays disabled until the payed box is checked. validateFields requires a date whenever
        // the box is checked.
        ebpWorkOrderPayedDate.setEnabled(false);
        ebpWorkOrderPayedDate.setName("dt_payedDate");
        jPanel31.add(ebpWorkOrderPayedDate, java.awt.BorderLayout.EAST);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        pricesPanel.add(jPanel31, gridBagConstraints);

        jLabel29.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel29.setText(texts.getString("bellarel.WOrderEditor.debt"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 5, 10);
        pricesPanel.add(jLabel29, gridBagConstraints);

        debt.setForeground(new java.awt.Color(204, 0, 0));
        debt.setPreferredSize(new java.awt.Dimension(107, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        pricesPanel.add(debt, gridBagConstraints);

        jPanel6.add(pricesPanel, java.awt.BorderLayout.WEST);

        currencyPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        currencyPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));

        jPanel7.setLayout(new java.awt.GridBagLayout());

        jLabel17.setText(texts.getString("bellarel.WOrderEditor.currency"));
        jLabel17.setPreferredSize(new java.awt.Dimension(100, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 0, 5);
        jPanel7.add(jLabel17, gridBagConstraints);

        jLabel3.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel3.setText(texts.getString("bellarel.WOrderEditor.currencyRate"));
        jLabel3.setPreferredSize(new java.awt.Dimension(100, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel7.add(jLabel3, gridBagConstraints);

        // Required currency. The vetoable listener asks before an existing currency is replaced,
        // and the dt listener then applies the new currency's rate.
        ebpCurrency.setDtName("currencyId");
        ebpCurrency.setPreferredSize(new java.awt.Dimension(100, 21));
        ebpCurrency.setPropertyAlias("name");
        ebpCurrency.setRequired(true);
        ebpCurrency.setThAgentClass(thCurrenciesAgent.class);
        ebpCurrency.addVetoableChangeListener(new java.beans.VetoableChangeListener() {
            public void vetoableChange(java.beans.PropertyChangeEvent evt)throws java.beans.PropertyVetoException {
                ebpCurrencyVetoableChange(evt);
            }
        });
        ebpCurrency.addDtEventListener(new itd.dt.gui.DtEventListener() {
            public void dtEventHappened(itd.dt.gui.dtEvent evt) {
                ebpCurrencyDtEventHappened(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel7.add(ebpCurrency, gridBagConstraints);

        jPanel9.setPreferredSize(new java.awt.Dimension(100, 22));
        jPanel9.setLayout(new java.awt.BorderLayout(5, 0));
        jPanel9.add(currencyRateLabel, java.awt.BorderLayout.CENTER);

        editCurrencyRateButton.setPredefinedLook(1);
        editCurrencyRateButton.setSuffix("EDIT");
        editCurrencyRateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editCurrencyRateButtonActionPerformed(evt);
            }
        });
        jPanel9.add(editCurrencyRateButton, java.awt.BorderLayout.EAST);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel7.add(jPanel9, gridBagConstraints);

        currencyPanel.add(jPanel7);

        jPanel6.add(currencyPanel, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel6, java.awt.BorderLayout.WEST);

        panel.add(jPanel1);

        jPanel35.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel37.setLayout(new java.awt.GridBagLayout());

        jLabel31.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel31.setText(texts.getString("bellarel.WOrderEditor.invoiceDate"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        jPanel37.add(jLabel31, gridBagConstraints);

        jLabel32.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel32.setText(texts.getString("bellarel.WOrderEditor.actDate"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        jPanel37.add(jLabel32, gridBagConstraints);

        ebpWorkOrderInvoiceDate.setName("dt_invoiceDate");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel37.add(ebpWorkOrderInvoiceDate, gridBagConstraints);

        // Disabled at first; hideComponents enables it for open orders when the security policy
        // allows unlocking.
        ebpWorkOrderActDate.setEnabled(false);
        ebpWorkOrderActDate.setName("dt_actDate");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        jPanel37.add(ebpWorkOrderActDate, gridBagConstraints);

        closeActCheckBox.setText(texts.getString("bellarel.WOrderEditor.closeAct"));
        closeActCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeActCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel37.add(closeActCheckBox, gridBagConstraints);

        finishedLabel.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        finishedLabel.setForeground(new java.awt.Color(204, 204, 204));
        finishedLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        finishedLabel.setText(texts.getString("bellarel.WOrderEditor.finished"));
        finishedLabel.setMaximumSize(new java.awt.Dimension(100, 15));
        finishedLabel.setMinimumSize(new java.awt.Dimension(100, 15));
        finishedLabel.setPreferredSize(new java.awt.Dimension(100, 15));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel37.add(finishedLabel, gridBagConstraints);

        invoiceNoLabel.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        invoiceNoLabel.setText(texts.getString("bellarel.WOrderEditor.invoiceNo"));
        invoiceNoLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel37.add(invoiceNoLabel, gridBagConstraints);

        ebpInvoiceNo.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        ebpInvoiceNo.setMinimumSize(new java.awt.Dimension(100, 22));
        ebpInvoiceNo.setName("dt_invoiceNo");
        ebpInvoiceNo.setPreferredSize(new java.awt.Dimension(100, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel37.add(ebpInvoiceNo, gridBagConstraints);

        jPanel35.add(jPanel37);

        jPanel3.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 25, 0, 0));
        jPanel3.setLayout(new java.awt.GridLayout(2, 1));

        ebpWaitingComponents.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        ebpWaitingComponents.setText(texts.getString("bellarel.WOrderEditor.waitingComponents"));
        ebpWaitingComponents.setName("dt_waitingComponents");
        jPanel3.add(ebpWaitingComponents);

        ebpWaitingDelivery.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        ebpWaitingDelivery.setText(texts.getString("bellarel.WOrderEditor.waitingDelivery"));
        ebpWaitingDelivery.setName("dt_waitingDelivery");
        jPanel3.add(ebpWaitingDelivery);

        jPanel35.add(jPanel3);

        panel.add(jPanel35);

        data.add(panel);

        tabbedPane.addTab(texts.getString("bellarel.WOrderEditor.Data.tabTitle"), null, data, "");

        // Each time the parameters tab is shown, the parameter editors are rebuilt from the
        // database.
        paramsPanelHolder.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                paramsPanelHolderComponentShown(evt);
            }
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                paramsPanelHolderComponentHidden(evt);
            }
        });
        paramsPanelHolder.setLayout(new java.awt.BorderLayout());

        paramsPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        paramsPanel.setLayout(new java.awt.GridBagLayout());
        jScrollPane1.setViewportView(paramsPanel);

        paramsPanelHolder.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        tabbedPane.addTab(texts.getString("bellarel.WOrderEditor.Parameters.tabTitle"), paramsPanelHolder);

        tabbedPane.addTab(texts.getString("bellarel.WOrderEditor.Components.tabTitle"), componentsTab);

        jobsTab.setLayout(new java.awt.BorderLayout());

        jobsTab.add(jobsPanel, java.awt.BorderLayout.CENTER);

        tabbedPane.addTab(texts.getString("bellarel.WOrderEditor.Jobs.tabTitle"), jobsTab);

        tabbedPane.addTab(texts.getString("bellarel.WOrderEditor.CustomerComponents.tabTitle"), customerComponentsTab);

        commentTab.setLayout(new java.awt.BorderLayout());

        smsButtonsPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        smsButtonsPanel.setPreferredSize(new java.awt.Dimension(402, 80));
        smsButtonsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel14.setPreferredSize(new java.awt.Dimension(395, 62));
        jPanel14.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 10));

        buttonSmsReady.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/everaldo/crystal/16x16/apps/sms_protocol.png"))); // NOI18N
        buttonSmsReady.setText(texts.getString("itd.beans.buttons.StdButton.SMS_ORDER_READY.text"));
        buttonSmsReady.setToolTipText(texts.getString("itd.beans.buttons.StdButton.SMS_ORDER_READY.toolTipText"));
        buttonSmsReady.setPredefinedLook(3);
        buttonSmsReady.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSmsReadyActionPerformed(evt);
            }
        });
        jPanel14.add(buttonSmsReady);

        buttonSms.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/everaldo/crystal/16x16/apps/sms_protocol.png"))); // NOI18N
        buttonSms.setText(texts.getString("itd.beans.buttons.StdButton.SMS_CUSTOM.text"));
        buttonSms.setToolTipText(texts.getString("itd.beans.buttons.StdButton.SMS_CUSTOM.toolTipText"));
        buttonSms.setPredefinedLook(3);
        buttonSms.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSmsActionPerformed(evt);
            }
        });
        jPanel14.add(buttonSms);

        smsButtonsPanel.add(jPanel14);

        jPanel15.setPreferredSize(new java.awt.Dimension(350, 60));
        jPanel15.setLayout(new java.awt.GridLayout(3, 2, 20, 3));

        labelContact.setText(bundle.getString("bellarel.WOrderEditor.DefaultContact")); // NOI18N
        jPanel15.add(labelContact);

        labelEmail.setText(bundle.getString("bellarel.WOrderEditor.DefaultEmail")); // NOI18N
        jPanel15.add(labelEmail);

        defaultContact.setDtName("customerContactId");
        defaultContact.setPropertyAlias("phone");
        defaultContact.setThAgentClass(thCustomerContactsAgent.class);
        defaultContact.setToolTipText("");
        jPanel15.add(defaultContact);

        defaultEmail.setDtName("customerEmailId");
        defaultEmail.setPropertyAlias("email");
        defaultEmail.setThAgentClass(thCustomerEmailsAgent.class);
        defaultEmail.setToolTipText("");
        jPanel15.add(defaultEmail);

        smsButtonsPanel.add(jPanel15);

        commentTab.add(smsButtonsPanel, java.awt.BorderLayout.PAGE_END);

        comment.setTabSize(3);
        comment.setAutoscrolls(false);
        comment.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        comment.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        comment.setMargin(new java.awt.Insets(2, 3, 2, 3));
        comment.setMaximumSize(new java.awt.Dimension(300, 300));
        comment.setName("");
        comment.setPreferredSize(new java.awt.Dimension(300, 150));
        // Leaving the comment editor copies its text into the bound comment field.
        comment.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                commentFocusLost(evt);
            }
        });
        jScrollPane2.setViewportView(comment);

        commentTab.add(jScrollPane2, java.awt.BorderLayout.PAGE_START);

        jScrollPane4.setMaximumSize(new java.awt.Dimension(100, 300));

        ebpCommentForPrint.setBackground(new java.awt.Color(250, 250, 248));
        ebpCommentForPrint.setColumns(20);
        ebpCommentForPrint.setRows(2);
        ebpCommentForPrint.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "print text", javax.swing.border.TitledBorder.RIGHT, javax.swing.border.TitledBorder.DEFAULT_POSITION));
        ebpCommentForPrint.setMaximumSize(new java.awt.Dimension(100, 100));
        ebpCommentForPrint.setName("dt_commentForPrint");
        jScrollPane4.setViewportView(ebpCommentForPrint);

        commentTab.add(jScrollPane4, java.awt.BorderLayout.CENTER);

        tabbedPane.addTab(bundle.getString("bellarel.WOrderEditor.Comment.tabTitle"), commentTab); // NOI18N

        tabbedPane.addTab(texts.getString("bellarel.WOrderEditor.Images.tabTitle"), imageBoard);

        // the images tab is shown only when a photo gallery is configured
        try {
            if (dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_PHOTO_GALLERY).getValue() == null) {
                tabbedPane.remove(imageBoard);
            }
        } catch (AppPropertyException ex) {
            log.error("error reading property bellarelPhotoGallery", ex);
        }

        getContentPane().add(tabbedPane, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        buttonOK.setPredefinedLook(3);
        buttonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        jPanel2.add(buttonOK);

        buttonSave.setPredefinedLook(3);
        buttonSave.setSuffix("APPLY");
        buttonSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        jPanel2.add(buttonSave);

        buttonPrint.setPredefinedLook(3);
        buttonPrint.setSuffix("PRINT");
        buttonPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printActionPerformed(evt);
            }
        });
        jPanel2.add(buttonPrint);

        buttonCancel.setPredefinedLook(3);
        buttonCancel.setSuffix("CANCEL");
        buttonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        jPanel2.add(buttonCancel);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pack();
        setLocationRelativeTo(null);
    }

    private javax.swing.JMenu jMenu1;

    private javax.swing.JMenu jMenu2;

    private javax.swing.JMenu jMenu3;

    private javax.swing.JPanel jPanel24;

    private itd.beans.buttons.StdResourceBasedButton buttonCancel;

    private itd.beans.buttons.StdResourceBasedButton buttonOK;

    private itd.beans.buttons.StdResourceBasedButton buttonPrint;

    private itd.beans.buttons.StdResourceBasedButton buttonSave;

    private itd.beans.buttons.StdButton buttonSms;

    private itd.beans.buttons.StdButton buttonSmsReady;

    private javax.swing.JTextArea comment;

    private javax.swing.JPanel commentPanel;

    private javax.swing.JLabel componentsSum;

    private javax.swing.JPanel componentsTab;

    private javax.swing.JPanel currencyPanel;

    private javax.swing.JLabel currencyRateLabel;

    private javax.swing.JPanel customerComponentsTab;

    private javax.swing.JPanel data;

    private bellarel.gui.JobPriceField debt;

    private javax.swing.JCheckBox ebpWaitingComponents;

    private javax.swing.JCheckBox ebpWaitingDelivery;

    private itd.beans.datefield.DateFieldPanel ebpWorkOrderPayedDate;

    private itd.beans.buttons.StdResourceBasedButton editCommentButton;

    private javax.swing.JLabel finishedLabel;

    private javax.swing.JLabel jLabel1;

    private javax.swing.JLabel jLabel10;

    private javax.swing.JLabel jLabel11;

    private javax.swing.JLabel jLabel12;

    private javax.swing.JLabel jLabel13;

    private javax.swing.JLabel jLabel14;

    private javax.swing.JLabel jLabel15;

    private javax.swing.JLabel jLabel16;

    private javax.swing.JLabel jLabel17;

    private javax.swing.JLabel jLabel19;

    private javax.swing.JLabel jLabel2;

    private javax.swing.JLabel jLabel21;

    private javax.swing.JLabel jLabel22;

    private javax.swing.JLabel jLabel23;

    private javax.swing.JLabel jLabel28;

    private javax.swing.JLabel jLabel29;

    private javax.swing.JLabel jLabel3;

    private javax.swing.JLabel jLabel31;

    private javax.swing.JLabel jLabel32;

    private javax.swing.JLabel jLabel4;

    private javax.swing.JLabel jLabel5;

    private javax.swing.JLabel jLabel6;

    private javax.swing.JLabel jLabel7;

    private javax.swing.JLabel jLabel8;

    private javax.swing.JLabel jLabel9;

    private javax.swing.JPanel jPanel1;

    private javax.swing.JPanel jPanel11;

    private javax.swing.JPanel jPanel13;

    private javax.swing.JPanel jPanel14;

    private javax.swing.JPanel jPanel15;

    private javax.swing.JPanel jPanel16;

    private javax.swing.JPanel jPanel2;

    private javax.swing.JPanel jPanel21;

    private javax.swing.JPanel jPanel23;

    private javax.swing.JPanel jPanel25;

    private javax.swing.JPanel jPanel26;

    private javax.swing.JPanel jPanel3;

    private javax.swing.JPanel jPanel31;

    private javax.swing.JPanel jPanel35;

    private javax.swing.JPanel jPanel37;

    private javax.swing.JPanel jPanel4;

    private javax.swing.JPanel jPanel5;

    private javax.swing.JPanel jPanel6;

    private javax.swing.JPanel jPanel7;

    private javax.swing.JPanel jPanel8;

    private javax.swing.JPanel jPanel9;

    private javax.swing.JScrollPane jScrollPane1;

    private javax.swing.JScrollPane jScrollPane2;

    private javax.swing.JScrollPane jScrollPane3;

    private javax.swing.JScrollPane jScrollPane4;

    private itd.th.forms.thSearchPanel jobsPanel;

    private bellarel.gui.JobPriceField jobsSum;

    private javax.swing.JPanel jobsTab;

    private javax.swing.JLabel labelContact;

    private javax.swing.JLabel labelEmail;

    private javax.swing.JLabel orderTypeLabel;

  /**
   * Field aliases of stock-definition and customer-part rows, read by the cost and print code.
   */
  private static dtVOPropAlias pricePropAlias = new dtVOPropAlias("price");

  private static dtVOPropAlias amountPropAlias = new dtVOPropAlias("amount");

  private static dtVOPropAlias catNumberIdPropAlias = new dtVOPropAlias("catNumberId");

  private static dtVOPropAlias quantity = new dtVOPropAlias("quantity");

    private static dtVOPropAlias name = new dtVOPropAlias<>("name");

    private javax.swing.JCheckBox payed;

  /**
   * Created in initStockDuties. calculateSparePartsCostValue and recalculateComponents tolerate it
   * being null; other callers expect it to exist.
   */
  private ShipmentDocumentStockDefPanel stockDefPanel;

  private CustomerComponentsPanel customerComponentsPanel;

  /**
   * Closes without saving anything.
   */
  private void cancelButtonActionPerformed(ActionEvent evt) {
    closeWindow();
  }

  /**
   * A new order cannot be printed. For a saved order the data is committed first, so the report
   * shows what is stored, and printing is skipped when the commit fails.
   */
  private void printActionPerformed(ActionEvent evt) {
    if (isNew()) {
      Messenger.ShowMessage(texts.getString("PrintNewWOrderMessage"));
    } else if (commitAllData()) {
      printData();
    }
  }

  /**
   * Apply commits and keeps the dialog open. commitAllData shows its own errors.
   */
  private void saveButtonActionPerformed(ActionEvent evt) {
    commitAllData();
  }

  /**
   * The dialog closes only after a successful commit.
   */
  private void okButtonActionPerformed(ActionEvent evt) {
    if (commitAllData()) {
      closeWindow();
    }
  }

  /**
   * Checks run in a fixed order, and the first failure shows its message and returns false. Every
   * order needs a customer with a contact, a detail and an open date; an open order also needs its
   * employees. A closed order then passes. An open order being closed must have every job finished
   * and must not be waiting for components. Last, the server confirms that the order is still
   * open.
   */
  private boolean validateFields() throws Exception {

    if (nsCustomer.getAgent().getVOPrimaryKey() == null) {
      Messenger.ShowMessage(texts.getString("OrderEditorNoCustomer"));
      return false;
    }

    // The customer must have at least one contact record.
    thCustomerContactsAgent contactAgent = new thCustomerContactsAgent();
    contactAgent.setCustomerId(nsCustomer.getAgent().getVOPrimaryKey());
    if (contactAgent.locateThesauri().size() == 0) {
      Messenger.ShowMessage(texts.getString("OrderEditorNoCustomerContact"));
      return false;
    }
    // Employees are checked only for open orders, and the closing employee only when the close box
    // is checked.
    if (!isClosed()) {
      if (nsOpenEmployeeId.getAgent().getVOPrimaryKey() == null) {
        Messenger.ShowMessage(texts.getString("OrderEditorNoOpenEmployee"));
        return false;
      }
      if (closeActCheckBox.isSelected()) {
        if (nsCloseEmployeeId.getAgent().getVOPrimaryKey() == null) {
          Messenger.ShowMessage(texts.getString("OrderEditorNoCloseEmployee"));
          return false;
        }
      }
    }
    // Below version 4000 the free-text detail must be filled in; from 4000 a detail must be picked
    // from the thesaurus.
    if (this.getVersion() < 4000) {
      if (ebpWorkOrderDetailName.getText().length() == 0) {
        Messenger.ShowMessage(texts.getString("OrderEditorNoOrderDetail"));
        return false;
      }
    } else if (ebpWorkOrderDetail.getThAgent().getVOPrimaryKey() == null) {
      Messenger.ShowMessage(texts.getString("OrderEditorNoOrderDetail"));
      return false;
    }
    if (ebpWorkOrderOpenDate.getTime() == null) {
      Messenger.ShowMessage(texts.getString("OrderEditorNoOpenDate"));
      return false;
    }

    // A paid order needs a payment date.
    if (payed.isSelected() && ebpWorkOrderPayedDate.getDate() == null) {
      Messenger.ShowMessage(texts.getString("WOrderEditorNoPayedDate"));
      return false;
    }

    // Nothing more is checked for an order that is already closed.
    if (isClosed()) {
      return true;
    }
    // Closing requires checkJobsToCloseOrder to find no unfinished job and the order not to be
    // waiting for components.
    if (closeActCheckBox.isSelected()) {
      String errorMessage = checkJobsToCloseOrder();
      if (errorMessage != null) {
        Messenger.ShowMessage(errorMessage);
        return false;
      }
      if (ebpWaitingComponents.isSelected()) {
        Messenger.ShowMessage(texts.getString("OrderEditorWaitingForComponents"));
        return false;
      }
    }

    // Asks the server whether the order is open, so an order closed elsewhere since loading is
    // refused.
    try {
      if (!thWOrdersAgent.checkIfWorderIsOpen(getId())) {
        Messenger.ShowMessage(texts.getString("bellarel.WorderExecutorEditor.worderIsClosed"));
        return false;
      }
    } catch (dtException e) {
      Messenger.ShowError(e);
      return false;
    }
    return true;
  }

  /**
   * Serialises the editor agent's current data under one element through the agent's own toXML.
   */
  static void appendInnerEntityToXML(DraftReportData model, String tagName, thItemEditor editor) throws dtException {
    ReportElement element = new ReportElement(tagName);
    editor.getAgent().toXML(element);
    model.addValue(element);
  }

  /**
   * Adds the default locale's country and language, then one element per key of the text bundle,
   * so report templates can read localised labels by key.
   */
  static void appendTextsFromTextBundle(DraftReportData model, String tagName, String propertyFile) {
    ReportElement element = new ReportElement(tagName);

    //Добавляем к каждому поместу данные о стране и языке
    element.addValue(new ReportElement("Country", Locale.getDefault().getCountry()));
    element.addValue(new ReportElement("Language", Locale.getDefault().getLanguage()));

    TextBundle tb = TextBundleFactory.getTextBundle(propertyFile);
    tb.getKeys().forEach(key -> element.addValue(new ReportElement(key, tb.getString(key))));
    model.addValue(element);
  }

  /**
   * Reloads the given agent with key before copying, which replaces whatever record that agent
   * held.
   */
  void appendInnerEntityToXML(DraftReportData model, String tagName, thAgent agent, Object key) throws dtException {
    agent.initByKey(key);
    appendInnerEntityToXML(model, tagName, agent.getVOClone());
  }

  /**
   * Copies every persistent field of the VO under its alias. Null values are added unchanged.
   */
  void appendInnerEntityToXML(DraftReportData model, String tagName, dtVO vo) throws dtException {
    ReportElement inner = new ReportElement(tagName);
    for (dtUniversalField f : vo.getVOClass().getPersistentFields())
      inner.addValue(new ReportElement(f.getAlias(), vo.getProp(f)));
    model.addValue(inner);
  }

  /**
   * The country value is appended only when the country property equals "BY", ignoring case.
   * "Jobs" therefore becomes "JobsBY" for "BY" and "Jobsby" for "by". A missing property or a read
   * error keeps the plain name.
   */
  private String getSectionName(String alias){

      try {
        AppProperty ap = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_COUNTRY);
        if (ap == null) {
            return alias;
        }
        String bellaRelCountry = ap.getStringValue();
        if (!bellaRelCountry.equalsIgnoreCase("BY")) {
            return alias;
        }
        alias += bellaRelCountry;
      } catch (AppPropertyException ex) {
          System.out.println(ex.getMessage());
      }
      return alias;
  }

  /**
   * Writes one row per stock component: name, unit, amount, price, discounted sum and prices
   * without VAT. The catalogue lookups all receive the panel's stock-definition result set with
   * each key. Nothing is added when there are no components.
   */
  protected void makePrintComponentsData(DraftReportData model) throws Exception {
    if (stockDefPanel.getVOArray().size() > 0) {
      ReportElement componentsDataSection = new ReportElement();
      componentsDataSection.setName(getSectionName("StockComponents"));
      dtResultSet resultSet = stockDefPanel.getStockDefResultSet();
      thCatNumbersAgent catNumbersAgent = new thCatNumbersAgent();
      thCatNamesAgent catNamesAgent = new thCatNamesAgent();
      thManufacturersAgent manufacturersAgent = new thManufacturersAgent();
      thMeasUnitsAgent measUnitsAgent = new thMeasUnitsAgent();


      for (dtVO stockDefVO : stockDefPanel.getVOArray().getArray()) {
        // Price and amount are read as Number. The amount is truncated to int wherever it is
        // multiplied.
        Number calcPrice = (Number) stockDefVO.getProp(pricePropAlias);
        Number calcAmount = (Number) stockDefVO.getProp(amountPropAlias);
        catNumbersAgent.initByKey(stockDefVO.getProp(catNumberIdPropAlias), resultSet);
        dtVO catNumbersVO = catNumbersAgent.getVOClone();
        catNamesAgent.initByKey(catNumbersVO.getProp(CatNumberEntity.FLD_CAT_NAME_ID), resultSet);
        dtVO catNamesVO = catNamesAgent.getVOClone();

        manufacturersAgent.initByKey(catNumbersVO.getProp(CatNumberEntity.FLD_MANUFACTURER_ID), resultSet);
        measUnitsAgent.initByKey(catNumbersVO.getProp(CatNumberEntity.FLD_MEAS_UNIT_ID), resultSet);
        dtVO measUnitVO = measUnitsAgent.getVOClone();

        // The sum column uses the discounted cost from calculateComponentCostValue. The VAT
        // columns below use the undiscounted price.
        double resultPrice = calculateComponentCostValue(stockDefVO);
        ReportElement componentRow = new ReportElement();
        componentRow.setName("ObjArrTableModelRow");

        componentRow.addValue(new ReportElement("Комплектующие", catNamesVO.getProp(ThClass.FLD_NAME)));

        componentRow.addValue(new ReportElement("З_ч_зак", ""));

        componentRow.addValue(new ReportElement("Ед", measUnitVO.getProp(ThClass.FLD_ALIAS)));

        componentRow.addValue(new ReportElement("К-во", calcAmount));
        componentRow.addValue(new ReportElement("Цена", numberFormat(calcPrice)));
        componentRow.addValue(new ReportElement("Сумма", numberFormat(new Double(resultPrice))));
        // Example: price 12.00 with VAT 20 gives 12 / 1.2 = 10.0000, and with amount 3 the row
        // total without VAT is 30.0000.
        double vat = Application.getVAT();
        // price without VAT, rounded to 4 decimal places
        double price_w_NDS = round4(calcPrice.doubleValue() / (1 + (vat / 100)));
        componentRow.addValue(new ReportElement("price_w_VAT", numberFormat(new Double(price_w_NDS), 4)));
        componentRow.addValue(new ReportElement("resultPrice_w_VAT", numberFormat(new Double(price_w_NDS * calcAmount.intValue()), 4)));
        componentsDataSection.addValue(componentRow);
      }
      model.addValue(componentsDataSection);
    }
  }

  /**
   * One row per customer-supplied part with its name and quantity. Nothing is added when there are
   * none.
   */
  protected void makePrintPartsData(DraftReportData model) throws Exception {
    if (customerComponentsPanel.getVOArray().size() > 0) {
      ReportElement partsDataSection = new ReportElement();
      partsDataSection.setName(getSectionName("Parts"));
      for (dtVO customerComponentsVO : customerComponentsPanel.getVOArray().getArray()) {
        ReportElement componentRow = new ReportElement();
        componentRow.setName("ObjArrTableModelRow");
        componentRow.addValue(new ReportElement("Запчасти", customerComponentsVO.getProp(name)));
        componentRow.addValue(new ReportElement("К-во", customerComponentsVO.getProp(quantity)));
        partsDataSection.addValue(componentRow);
      }
      model.addValue(partsDataSection);
    }
  }

  /**
   * For each detail parameter the work item's ratio depends on, adds its name and value when both
   * the detail parameter and the order's value are known. A value with a cached parameter value
   * prints that value's name; otherwise the raw value is printed as text.
   */
  private void makePrintJobParametersData(ReportElement jobRow, Integer workId, HashMap<Integer, dtVO> detailParamsHash, HashMap<Integer, dtVO> worderParamsHash) throws Exception {
    ReportElement parametersSection = new ReportElement("Parameters");
    for (Integer detailParamId : BellarelRatioCalculatorsLoader.getDetailParamIdsWorkitemDependsOn(workId)) {
      dtVO detailParamVO = detailParamsHash.get(detailParamId);
      dtVO worderParamVO = worderParamsHash.get(detailParamId);
      if (detailParamVO != null && worderParamVO != null) {
        ReportElement parameterSection = new ReportElement("Parameter");
        parameterSection.addValue(new ReportElement("id", detailParamId));
        parameterSection.addValue(new ReportElement("Name", detailParamVO.getProp(ThClass.FLD_NAME)));
        dtVO paramValueVO = BellarelRatioCalculatorsLoader.getCachedParamValue((Integer) worderParamVO.getProp(WOrderParamEntity.FLD_PARAM_VALUE_ID));
        parameterSection.addValue(new ReportElement("Value", (paramValueVO == null) ?
                WOrderParamEditorPanel.toString(worderParamVO.getProp(WOrderParamEntity.FLD_VALUE)) : paramValueVO.getProp(ThClass.FLD_NAME)));
        parametersSection.addValue(parameterSection);
      }
    }
    jobRow.addValue(parametersSection);
  }

  /**
   * Adds one row per job row of jobsPanel. A null job price leaves the price, sum, total and VAT
   * columns null. Otherwise sum is price times quantity, and the total subtracts the stored
   * discount sum.
   */
  private void makePrintJobData(DraftReportData model, HashMap<Integer, dtVO> detailParamsHash, HashMap<Integer, dtVO> worderParamsHash) throws Exception {
    ReportElement jobsDataSection = new ReportElement(getSectionName("Jobs"));
    dtResultSet jobsResultSet = null;
    // Job ids point to the jobs thesaurus below version 4000 and to work items from 4000, so the
    // lookup agent follows the version.
    thAgent jobsAgent = getVersion() < 4000 ? new thJobsAgent() : new thWorkItemsAgent();
    for (Iterator iterator = jobsPanel.getVOArray().iterator(); iterator.hasNext();) {
      dtVO worderJobVO = (dtVO) iterator.next();
      Integer quantity = (Integer) worderJobVO.getProp(WOrderJobEntity.FLD_QUANTITY);
      //цена
      Double jobPrice = (Double) worderJobVO.getProp(WOrderJobEntity.FLD_JOB_PRICE);
      Double discountSum = (Double) worderJobVO.getProp(WOrderJobEntity.FLD_DISCOUNT_SUM);
      Double discountPercent = (Double) worderJobVO.getProp(WOrderJobEntity.FLD_DISCOUNT_PERCENT);

      ReportElement jobRow = new ReportElement("ObjArrTableModelRow");
      jobsAgent.initByKey(worderJobVO.getProp(WOrderJobEntity.FLD_JOB_ID), jobsResultSet);
      dtVO jobVO = jobsAgent.getVOClone();
      jobRow.addValue(new ReportElement("Работа", jobVO.getProp(ThClass.FLD_NAME)));
      jobRow.addValue(new ReportElement("Работа_скор", jobVO.getProp(ThClass.FLD_ALIAS)));
      jobRow.addValue(new ReportElement("Екка", jobVO.getProp(new dtVOPropAlias("ekka"))));
      jobRow.addValue(new ReportElement("шт_", quantity));
      jobRow.addValue(new ReportElement("ціна", (jobPrice == null) ? null : numberFormat(jobPrice)));
      // Example: price 150, quantity 2 and discount sum 15 give a sum of 300.00 and a total of
      // 285.00.
      Double sum = (jobPrice == null) ? null : Double.valueOf(jobPrice.doubleValue() * quantity.intValue());
      jobRow.addValue(new ReportElement("сума", (jobPrice == null) ? null : numberFormat(sum)));
      jobRow.addValue(new ReportElement("зн_p", numberFormat(discountSum)));
      jobRow.addValue(new ReportElement("зн_", numberFormat(discountPercent != null ? discountPercent : Double.valueOf(0.0d))));
      jobRow.addValue(new ReportElement("разом", (jobPrice == null) ? null : numberFormat(Double.valueOf(sum - (discountSum != null ? discountSum : 0.0d)))));

      if (jobPrice == null) {
        jobRow.addValue(new ReportElement("price_w_VAT", null));
        jobRow.addValue(new ReportElement("resultPrice_w_VAT", null));
      } else {
        // The VAT columns apply the discount percent to the unit price first. Price 100 at 10
        // percent with VAT 20 gives 90 / 1.2 = 75.0000 per unit, and 150.0000 for quantity 2.
        double priceWithDiscount = jobPrice - (discountPercent != null ? jobPrice * discountPercent.doubleValue() / 100.0 : 0);
        double vat = Application.getVAT();
        // price without VAT, rounded to 4 decimal places
        double price_w_NDS = round4(priceWithDiscount / (1 + (vat / 100)));
        jobRow.addValue(new ReportElement("price_w_VAT", numberFormat(new Double(price_w_NDS), 4)));
        jobRow.addValue(new ReportElement("resultPrice_w_VAT", numberFormat(new Double(price_w_NDS * quantity), 4)));
      }
      //заказываемое время
      jobRow.addValue(new ReportElement("ratio", timePeriodFormat((Number) worderJobVO.getProp(WOrderJobEntity.FLD_RATIO))));
      // если есть параметры заказа и разделены детали - добавляем инфу по параметру заказа
      if (detailParamsHash != null && worderParamsHash != null) {
        makePrintJobParametersData(jobRow, (Integer) jobVO.getPrimaryKey(), detailParamsHash, worderParamsHash);
      }
      jobsDataSection.addValue(jobRow);
    }
    model.addValue(jobsDataSection);
  }

  /**
   * For version 4000 orders, the order's parameters and the detail's parameters are fetched in one
   * request set. Detail parameters are indexed by key and order parameters by detail parameter id,
   * so makePrintJobData can pair them. If either query fails, its error is shown and the jobs
   * print without parameters.
   */
  protected void makePrintJobsData(DraftReportData model) throws Exception {
    if (jobsPanel.getVOArray().size() > 0) {
      // параметры для расчета "заказываемого времени"
      HashMap<Integer, dtVO> detailParamsHash = null;
      HashMap<Integer, dtVO> worderParamsHash = null;
      //detail params exist only from version 4000
      if (getVersion() >= 4000) {
        //надо считать значения параметров, которые должны быть
        dtRequestSet reqSet = new dtRequestSet();
        thWOrderParamsAgent worderParamsAgent = new thWOrderParamsAgent();
        worderParamsAgent.setWorderId(getId());
        thDetailParamsAgent detailParamsAgent = new thDetailParamsAgent();
        //получаем список параметров деталей
        detailParamsAgent.setDetailId((Integer) ebpWorkOrderDetail.getThAgent().getVOPrimaryKey());
        dtRequestTally worderParamsTally = reqSet.add(new dtMetaQueryRequest(worderParamsAgent.getThesauriMetaQuery(worderParamsAgent.getAllPersistantQueryProperies(), null), worderParamsAgent.getVOClass()));
        dtRequestTally detailParamsTally = reqSet.add(new dtMetaQueryRequest(detailParamsAgent.getThesauriMetaQuery(detailParamsAgent.getAllPersistantQueryProperies(), null), detailParamsAgent.getVOClass()));
        dtResultSet paramsResultSet = dtExecutor.getInstance().handleRequestSet(reqSet);
        dtResult worderParamsList = (dtResult) paramsResultSet.get(worderParamsTally);
        dtResult detailParamsList = (dtResult) paramsResultSet.get(detailParamsTally);
        // Each tally's result is either a VO array or an exception result, so both are checked
        // before casting.
        if (worderParamsList instanceof dtExceptionResult) {
          Messenger.ShowError(((dtExceptionResult) worderParamsList).getException());
        } else {
          if (detailParamsList instanceof dtExceptionResult) {
            Messenger.ShowError(((dtExceptionResult) detailParamsList).getException());
          } else { // adding detail params "hash"
            detailParamsHash = new HashMap();
            for (dtVO element : ((dtVOArray) detailParamsList).getArray()) {
              detailParamsHash.put((Integer) element.getPrimaryKey(), element);
            }
            worderParamsHash = new HashMap();
            for (dtVO element : ((dtVOArray) worderParamsList).getArray()) {
              worderParamsHash.put((Integer) element.getProp(WOrderParamEntity.FLD_DETAIL_PARAM_ID), element);
            }
          }
        }
      }
      makePrintJobData(model, detailParamsHash, worderParamsHash);
    }
  }

  /**
   * Overwrites the element's value with the formatted date, or with an empty string for null. A
   * missing element is left alone.
   */
  private void replaceDate(ReportElement model, String name, Date time){
    ReportElement rootModelElement = model.getElementByName(name);
    if(rootModelElement != null){
        rootModelElement.setValues(new Object[]{
            (time == null) ? "" : BellarelI18nXML.getIntance().formatDate(time)
        });
    }
  }

  /**
   * Replaces the raw date that toXML wrote for the order property of the same name with its
   * formatted form.
   */
  private void reformatDate(ReportElement model, String name) throws dtPropertyAccessException {
    replaceDate(model, name, (Date) getVOProperty(new dtVOPropAlias(name)));
  }

  /**
   * Gives last name then first name, for example "Last First". Without a last name the alias is
   * used, and a last name alone is returned unchanged.
   */
  private String getEmployeeSignatureName(nsNameStub empStub) throws dtPropertyAccessException {
    String name = empStub.getThAgent().getVOProperty(EmployeeEntity.FLD_LAST_NAME);
    String fname = empStub.getThAgent().getVOProperty(EmployeeEntity.FLD_FIRST_NAME);
    if (name == null) {
        name = empStub.getThAgent().getVOProperty(ThClass.FLD_ALIAS);
    } else if (fname != null) {
      name = name.concat(" ").concat(fname);
    }
    return name;
  }

    private javax.swing.JPanel paramsPanelHolder;

    private bellarel.gui.JobPriceField totalCost;

    /**
     * Builds the report tree in this order: order properties with formatted dates, related
     * entities, printable contacts and agreement data, signatures, detail, components, jobs,
     * parts, totals, workshop properties and print texts. It then opens the print dialog. An
     * invoice number chosen in the dialog is saved only if the order had none. Any exception
     * aborts printing with an error message.
     */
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

            // The invoice date falls back to the open date, so a saved order can always print an
            // invoice date and a due date.
            if (invoiceDate == null) {
                invoiceDate = (Date) getVOProperty(WorkOrderEntity.FLD_OPEN_DATE);
            }

            // +++ invoice date
            replaceDate(orderElement, "invoiceDate", invoiceDate);

            if (invoiceDate != null)    {
                Calendar cal = Calendar.getInstance();
                cal.setTime(invoiceDate);
                // The due date is the invoice date plus the profile's payment limit in days.
                // Calendar.add carries across month and year ends, so a limit of 5 always lands
                // five days later.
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

            // Only contacts whose print flag equals 1 are listed; a null flag excludes the
            // contact.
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
                            contactVO.getProp(CustomerContactEntity.FLD_PHONE)));
                    currentContactElement.addValue(new ReportElement("Contact",
                            contactVO.getProp(CustomerContactEntity.FLD_CONTACT)));
                    currentContactElement.addValue(new ReportElement("Comment",
                            contactVO.getProp(ThClass.FLD_NAME)));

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

            // Non-null address parts are joined with ", " and the trailing separator is cut, so
            // parts "A" and "B" give "A, B". With no parts the builder stays empty and the address
            // is an empty string.
            Arrays.stream(customerEntities).filter(Objects::nonNull).forEach(e -> address.append(e).append(", "));
            String agreementAddress = address.length() < 3 ? "" : address.toString().substring(0, address.length()-2);
            customerContactsElement.addValue(new ReportElement("agreementAddress", agreementAddress));

            customerContactsElement.addValue(new ReportElement("agreementAccountName",
                    customersAgent.getVOProperty(CustomerEntity.FLD_AGREEMENT_ACCOUNT_NAME)));
            customerContactsElement.addValue(new ReportElement("agreementAccount",
                    customersAgent.getVOProperty(CustomerEntity.FLD_AGREEMENT_ACCOUNT)));
            customerContactsElement.addValue(new ReportElement("agreementBankName",
                    customersAgent.getVOProperty(CustomerEntity.FLD_AGREEMENT_BANK_NAME)));
            customerContactsElement.addValue(new ReportElement("agreementCodeName",
                    customersAgent.getVOProperty(CustomerEntity.FLD_AGREEMENT_CODE_NAME)));
            customerContactsElement.addValue(new ReportElement("agreementCode",
                    customersAgent.getVOProperty(CustomerEntity.FLD_AGREEMENT_CODE)));

            reportData.addValue(customerContactsElement);

            //employee signature names
            reportData.addValue(new ReportElement("OpenEmployeeSignatureName",
                    getEmployeeSignatureName(nsOpenEmployeeId)));
            reportData.addValue(new ReportElement("CloseEmployeeSignatureName",
                    getEmployeeSignatureName(nsCloseEmployeeId)));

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

            // Example: a total of 120 with VAT 20 gives TotalValue 120.00 and TotalValue_w_VAT
            // 100.00. The spelled-out total uses the currency matching the order's currency alias.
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
                String chiefSurname = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_CHIEF_SURNAME).getStringValue();
                String chiefGivenName = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_CHIEF_NAME).getStringValue();
                String chiefPatronymic = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_CHIEF_PATRONOMIC).getStringValue();
                String chiefFullName = "";
                String chiefShortName = "";

                // The full name joins surname, given name and patronymic; the short form keeps the
                // surname and adds initials. "Surname", "Given" and "Patro" give "Surname Given
                // Patro" and "Surname G.P.". Without a surname both stay empty, whatever the other
                // parts hold.
                if (chiefSurname != null && chiefSurname.trim().length() != 0) {
                    chiefFullName = chiefSurname.trim();
                    chiefShortName = chiefFullName;

                    if (chiefGivenName != null && chiefGivenName.trim().length() != 0) {
                        chiefFullName += " " + chiefGivenName.trim();
                        chiefShortName += " " + chiefGivenName.trim().substring(0, 1) + ".";
                    }

                    if (chiefPatronymic != null && chiefPatronymic.trim().length() != 0) {
                        chiefFullName += " " + chiefPatronymic.trim();
                        chiefShortName += chiefPatronymic.trim().substring(0, 1) + ".";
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

            // The print dialog is told whether the order is closed, meaning its act date is set,
            // and whether it already has an invoice number.
            boolean worderIsClosed = getVOProperty(WorkOrderEntity.FLD_ACT_DATE) != null,
                invoiceNoAssigned = getVOProperty(WorkOrderEntity.FLD_INVOICE_NO) != null;

            OrderPrintDialog printForm =
                new OrderPrintDialog(reportData, ebpWorkOrderName.getText(),
                    worderIsClosed, invoiceNoAssigned, (Integer) ebpWorkOrderDetail.getThAgent().getVOPrimaryKey());
            printForm.setVisible(true);

            // The invoice number is saved through the agent directly, outside commitAllData, so no
            // validation runs for it.
            if (!invoiceNoAssigned) {
                if (printForm.getInvoiceNo() != null) {
                    getAgent().setVOProperty(new dtVOPropAlias("invoiceNo"), printForm.getInvoiceNo().toString());
                    getAgent().save();
                }
            }
        } catch (Exception e) {
            Messenger.ShowError(e);
        }
    }

    /**
     * A missing number property gives an empty name. A read error is shown and also gives an empty
     * name.
     */
    private String getBellarelName() {
        String bellarelName = "";
        try {
            AppProperty bellarelNameProperty =
                dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_NUMBER);
            if (bellarelNameProperty != null) {
                // Only digits are kept and the result is zero-padded to two digits, so "No. 7"
                // gives "07" and "12" stays "12". A value without digits throws
                // NumberFormatException, which this method does not catch.
                bellarelName = String.format("%02d", new Integer(
                    bellarelNameProperty.getStringValue().replaceAll("[^\\d]", "")));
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
        // An agent without a VO class has nothing loaded, and that also counts as a new order.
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
     * True only when the order has jobs and each job's work item has the testing job type. The
     * first job of another type returns false at once, and an empty job list gives false.
     */
    private boolean orderHasOnlyTestWorks() {
        boolean result = false;

        for (dtVO worderJob : getWorderJobs().getArray()) {
            try {
                thWorkItemsAgent workItemsAgent = new thWorkItemsAgent();
                try {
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
        // Only saved orders get a ready message. The text and subject depend on whether every job
        // is a test job. The email-available property chooses between the combined email-and-SMS
        // dialog and the SMS-only dialog.
        if (!isNew()) {
            try {
                boolean onlyTestWorks = orderHasOnlyTestWorks();
                String message = onlyTestWorks ? getReadyMessageOnlyTestWorks() : getReadyMessage();
                String subject = onlyTestWorks ? getReadyMessageSubjectOnlyTestWorks() : getReadyMessageSubject();

                if (dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_EMAIL_AVAILABLE).getBooleanValue()) {
                    CustomerSendEmailSms sendSms = new CustomerSendEmailSms();
                    sendSms.setWorderId(getId());
                    sendSms.open(this, nsCustomer.getThAgent().getVOClone(), message, subject);
                } else {
                    CustomerSendSms sendSms = new CustomerSendSms();
                    sendSms.setWorderId(getId());
                    sendSms.open(this, nsCustomer.getThAgent().getVOClone(), message);
                }
                // Marks that a ready message was offered. checkJobsToCloseOrder clears the mark
                // when unfinished jobs are found.
                dt_messageActual.setValue(new Integer(1));
            } catch (AppPropertyException e) {
                Messenger.ShowError(e);
            }
        }
    }

    /**
     * Fills the [ORDERNUM], [ADDRESS] and [PHONE] tokens of the ready text. The address is the
     * city and the street address joined by ", ", and the order number is the numeric id, not the
     * generated order name.
     */
    private String getReadyMessage() throws AppPropertyException {
        AppPropertiesManager appPropManager = dtAppPropertiesManagerFactory.getManager();

        String address = appPropManager.getProperty(BellaRelProps.BELLAREL_CITY).getValue();
        address += ", " + appPropManager.getProperty(BellaRelProps.BELLAREL_ADDRESS).getValue();

        String phone = appPropManager.getProperty(BellaRelProps.BELLAREL_PHONE).getValue();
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

    /**
     * Test-only variant of the ready text. It fills the order number and phone but no address.
     */
    private String getReadyMessageOnlyTestWorks() throws AppPropertyException {
        AppPropertiesManager appPropManager = dtAppPropertiesManagerFactory.getManager();

        String phone = appPropManager.getProperty(BellaRelProps.BELLAREL_PHONE).getValue();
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

    /**
     * Save path used by OK, Apply, Print, tab switching on new orders and currency changes. Jobs
     * are reloaded and totals recomputed first, so the stored sums match the current rows.
     * Validation and the shipment document are handled before the order commit. Afterwards closed
     * orders get their fields locked and the sub-panels reload. Returns true only when the order
     * was committed.
     */
    @SuppressWarnings("unchecked")
    private boolean commitAllData() {
        boolean result = false;

        try {

            jobsPanel.locate();
            
            // evaluate stock and jobs costs
            recalculate();

            // commitStock runs only after validation, which guarantees the customer and the open
            // date that a new shipment document reads.
            if (validateFields() && commitStock()) {
                ebpWorkOrderComponentsSum.setValue(sparePartsCostValue);
                ebpWorkOrderJobsSum.setValue(workFinalCostValue);
                // A paid order stores the whole current total as its payment.
                if (payed.isSelected()) {
                    ebpWorkOrderPayed.setValue(getTotalOrderCost());
                }

                try {
                    boolean isNew = isNew();
                    getAgent().commit();
                    if (isNew) {
                        // A new order is committed twice: the first commit yields the id, and the
                        // second stores the name built from that id.
                        dt_worderName.setValue(createOrderName(getId()));
                        getAgent().commit();
                        setTitle(texts.getString("bellarel.WOrderEditor.title") +
                               " №" + ebpWorkOrderName.getText());
                    }
                    iResult = 1;
                    result = true;
                } catch (dtRemoteException e) {
                    // A server refusal with the error code ACTDATE_NOTNULL means the order is
                    // already closed on the server. It is shown as a message and false is
                    // returned; other remote errors go to the outer handler.
                    Throwable rc = e.getRootCause();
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
                // The stock, jobs, parts and contact panels reload after every successful commit,
                // so closed-order locks and new ids take effect.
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

    /**
     * The order name is the id with the workshop number appended after a dot: id 57 and number "3"
     * give "57.3", and without a number the name is "57". A property read error shows a message
     * and yields an empty name.
     */
    @SuppressWarnings({"unchecked", "serial"})
    public static String createOrderName(int id) {
        try {
            String bellarelNumber = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_NUMBER).getStringValue();
            bellarelNumber = bellarelNumber == null ?
                            "" :
                            "." + bellarelNumber;
            return String.format("%d%s", id, bellarelNumber);
        } catch (AppPropertyException ex) {
            Messenger.ShowError(ex);
            return "";
        }
    }

    /**
     * Two decimal places, using the shared '.'-separated formatter. A null value gives an empty
     * string.
     */
    String numberFormat(Number val) {
        return numberFormat(val, 2);
    }

    String numberFormat(Number val, int decimalPlaces) {
        if (val != null) {
            return numberFormat(val.doubleValue(), decimalPlaces);
        } else {
            return "";
        }
    }

    /**
     * Turns seconds into hours and zero-padded minutes, dropping leftover seconds. 3725 seconds
     * are 62 minutes, which prints "1:02"; null gives an empty string.
     */
    String timePeriodFormat(Number seconds) {
        if (seconds == null) {
            return "";
        } else {
            int m = seconds.intValue() / 60;
            int h = m / 60;
            m -= h * 60;
            return Integer.toString(h) + ":" + (m < 10 ? "0" : "") + Integer.toString(m);
        }
    }

    String numberFormat(double val) {
        return numberFormat(val, 2);
    }

    /**
     * The default-locale format is forced to a '.' decimal separator, no grouping and at least one
     * integer digit. 1234.5 therefore prints as "1234.50" regardless of locale separators.
     */
    NumberFormat getNumberFormater() {
	if (numberFormater == null) {
	    numberFormater = NumberFormat.getInstance();
	    if (numberFormater instanceof DecimalFormat) {
		DecimalFormatSymbols ds = new DecimalFormatSymbols();
		ds.setDecimalSeparator('.');
		((DecimalFormat)numberFormater).setDecimalFormatSymbols(ds);
		((DecimalFormat)numberFormater).setMaximumFractionDigits(2);
		((DecimalFormat)numberFormater).setMinimumFractionDigits(2);
		((DecimalFormat)numberFormater).setMinimumIntegerDigits(1);
		((DecimalFormat)numberFormater).setGroupingUsed(false);
	    }
	}
	return numberFormater;
    }

    /**
     * The shared formatter is reconfigured on every call, so each call's decimal places apply; 10
     * with 4 places gives "10.0000".
     */
    String numberFormat(double val, int decimalPlaces) {
	getNumberFormater().setMaximumFractionDigits(decimalPlaces);
	getNumberFormater().setMinimumFractionDigits(decimalPlaces);
	return getNumberFormater().format(val);
    }

    /**
     * Components value plus jobs value, as last set by recalculateProc.
     */
    double getTotalOrderCost() {
	return this.sparePartsCostValue + this.workFinalCostValue;
    }

    /**
     * Amount times price, minus a whole-number percent discount. Price 12.5, amount 3 and discount
     * 10 give 37.5 - 3.75 = 33.75. Amount and discount are truncated to int first, so a discount
     * of 7.9 counts as 7 percent, and a null discount means no discount.
     */
    private double calculateComponentCostValue(Number price, Number amount, Number discount) {
	double value = amount.intValue() * price.doubleValue();
	return value - (discount != null ? value * discount.intValue()/100 : 0);
    }

    static private dtVOPropAlias discountPropAlias = new dtVOPropAlias("discount");

    private double calculateComponentCostValue(dtVO pStockDef) throws dtPropertyAccessException {
	return calculateComponentCostValue((Number) pStockDef.getProp(pricePropAlias),
		(Number) pStockDef.getProp(amountPropAlias),
		(Number) pStockDef.getProp(discountPropAlias));
    }

    /**
     * Sums every stock row of the components panel. A missing panel or row array gives 0.
     */
    private double calculateSparePartsCostValue() throws dtPropertyAccessException {
	double value = 0;
	if (this.stockDefPanel != null) {
	    dtVOArray stockDefVOArray = this.stockDefPanel.getVOArray();
	    if (stockDefVOArray != null) {
		for (dtVO stockDefVO : stockDefVOArray.getArray()) {
		    value += calculateComponentCostValue(stockDefVO);
		}
	    }
	}
	return value;
    }

    /**
     * Calculates final jobs cost as a summ of all the jobs costs
     * @return Total cost of jobs performed in the work order
     */
    private double calculateJobsCostValue() throws BellarelRatioException {
	// Uses the prices stored on the job rows, not fresh ratios: quantity 2, price 150 and discount
	// sum 15 add 285. A row without quantity or price throws BellarelRatioException, which
	// recalculateProc treats as a signal to price the jobs afresh.
	double value = 0;
	if (this.jobsPanel != null && this.jobsPanel.getVOArray() != null) {
	    Iterator it = this.jobsPanel.getVOArray().iterator();
	    while (it.hasNext()) {
		try {
		    dtVO jobVO = (dtVO) it.next();
		    Integer quantity = (Integer) jobVO.getProp(WOrderJobEntity.FLD_QUANTITY);
		    Double jobPrice = (Double) jobVO.getProp(WOrderJobEntity.FLD_JOB_PRICE);
		    Double discountSum = (Double) jobVO.getProp(WOrderJobEntity.FLD_DISCOUNT_SUM);
		    if (quantity != null && jobPrice != null) {
			if (discountSum == null) {
			    discountSum = 0.0;
			}
			value += quantity * jobPrice - discountSum;
		    } else {
			throw new BellarelRatioException("Нарушена целостность базы данных");
		    }
		} catch (dtPropertyAccessException e) {
		    throw new BellarelRatioException(e);
		}
	    }
	}
	return value;
    }

    /**
     * Built once per editor for the current order id and reused until a parameter or engine change
     * resets it to null.
     */
    RationingParameters getRationingParameters() throws itd.dt.dtException, AppPropertyException {
	if (rationingParameters == null) {
	    rationingParameters = new RationingParameters(getId());
	}
	return rationingParameters;
    }

    /**
     * The job rows currently loaded in jobsPanel. They are only as fresh as the panel's last
     * locate.
     */
    public dtVOArray getWorderJobs() {
	return jobsPanel.getVOArray();
    }

    /**
     * Reads the customer's jobs discount percent and delegates. A property read error is shown and
     * 0 is returned without pricing any job.
     */
    private double getJobsTotalCostAndSaveSomeOfThem(HashSet<dtVO> jobsToSave) throws BellarelRatioComplexException {
	try {
	    return getJobsTotalCostAndSaveSomeOfThem(jobsToSave, (Double) getCustomerVOProperty(JOBSDISCOUNTPERCENT_PROPERTY));
	} catch (dtPropertyAccessException e) {
	    Messenger.ShowError(e);
	    return 0;
	}
    }

    /**
     * An empty set prices every job but saves none; a null set would save them all.
     */
    private double getJobsTotalCost() throws BellarelRatioComplexException {
	    return getJobsTotalCostAndSaveSomeOfThem(new HashSet<dtVO>());
    }

    /**
     *
     * @param jobsToSave Список работ, котороые подлежат сохранению.
     * Если null, то значит необнтодимо сохранить все работы
     * @throws BellarelRatioComplexException 
     */
    private double getJobsTotalCostAndSaveSomeOfThem(HashSet<dtVO> jobsToSave, Double customerDiscountPercent) throws BellarelRatioComplexException {	    
	// Prices each job row afresh. From version 4000 the price comes from the work item's ratio
	// calculator and the order's rationing parameters; below that, from the job's out price. The
	// result sums price times quantity without discounts. Rows of an open order whose price or
	// discount percent changed are written back when selected. Ratio errors are collected and
	// thrown together after all rows, so one failing job does not stop the rest.
	double value = 0;
	try {
	    // A customer without a discount percent counts as 0, which also makes rows with a null
	    // stored percent differ and be resaved.
	    if (customerDiscountPercent == null) {
		customerDiscountPercent = new Double(0);
	    }
	    
	    boolean jobsPanelIsOutdated = false;
	    ArrayList<BellarelRatioException>exceptions = new ArrayList<BellarelRatioException>();
	    for (dtVO worderJob : getWorderJobs().getArray()) {
		Double prevJobPrice = (Double) worderJob.getProp(JOBPRICE_PROPERTY);
		Double prevDiscountPercent = (Double) worderJob.getProp(DISCOUNTPERCENT_PROPERTY);
		Double jobPrice = null;
		Double jobRatio = null;
		BellarelRatio ratio = null;
		Integer jobId = (Integer) worderJob.getProp(JOBID_PROPERTY);
		if (getVersion() >= 4000) {
		    try {
			ratio = BellarelRatioCalculatorsLoader.getWorkitemRatio(
				jobId,
				getRationingParameters());
		    } catch (BellarelRatioException e) {
			exceptions.add(e);
		    }
		} else {
		    thJobsAgent jobAgent = new thJobsAgent();
		    jobAgent.initByKey(jobId);
		    ratio = new JobRatio(jobId, jobAgent.getVOProperty(JobEntity.FLD_OUT_PRICE));
		}
		if (ratio != null) {
		    // The RoundedToTen property takes precedence over mainRounding. With neither property
		    // set, the raw ratio price is used.
		    if (Boolean.parseBoolean(ApplicationProperties.getApplicationProperty("RoundedToTen"))) {
			jobPrice = getRoundedToTen(ratio.getPrice(_worderJobsAgent));
		    } else {
			if (Boolean.parseBoolean(ApplicationProperties.getApplicationProperty("mainRounding"))) {
			    jobPrice = getMainRounding(ratio.getPrice(_worderJobsAgent));
			} else{
			    jobPrice = ratio.getPrice(_worderJobsAgent);
			}
		    }
		    jobRatio = ratio.getTimeRatio();
		}
		Integer quantity = (Integer) worderJob.getProp(
			new dtVOPropAlias("quantity"));
		if (jobPrice != null && quantity != null) {
		    value += jobPrice * quantity;
		}
		// Objects.equals lets a null stored price match a null new price, so rows without a ratio
		// are not resaved for that reason alone.
		if (!isClosed() && // перерасчет выполняется только у незакрытых заданий
			(!Objects.equals(prevJobPrice, jobPrice) // если обнаружено отличие цены
			// или отличие процента скидки
			|| !customerDiscountPercent.equals(prevDiscountPercent))) {
		    // узнаем, следует ли сохнаять текущую работу
		    boolean canSaveThisJob = jobsToSave == null;
		    // A non-empty set selects rows by primary key, and an empty set selects none.
		    if (jobsToSave != null && jobsToSave.size() > 0) {
			for (dtVO worderJob2Save : jobsToSave) {
			    if (worderJob2Save.getPrimaryKey().equals(worderJob.getPrimaryKey())) {
				canSaveThisJob = true;
				break;
			    }
			}
		    }
		    if (canSaveThisJob) {
			worderJob.setProp(JOBPRICE_PROPERTY, jobPrice);
			worderJob.setProp(new dtVOPropAlias("ratio"), jobRatio);
			worderJob.setProp(DISCOUNTPERCENT_PROPERTY, customerDiscountPercent);
			// The discount sum is price times percent over 100, so price 200 at 5 percent gives
			// 10. A null price stores a null discount sum.
			worderJob.setProp(new dtVOPropAlias("discountSum"),
				jobPrice == null ? null :
				    new Double(jobPrice * customerDiscountPercent / 100));
			_worderJobsAgent.getExecutor().save(worderJob);
			jobsPanelIsOutdated = true;
		    }
		}
	    }
	    // Saved rows are reloaded so the panel and later sums see the stored values.
	    if (jobsPanelIsOutdated) {
		jobsPanel.locate();
	    }
	    // Thrown only after all rows are priced and saved, so the returned sum is lost to callers
	    // that catch it.
	    if (exceptions.size() > 0) {
		throw new BellarelRatioComplexException(exceptions);
	    }
	} catch (dtException e) {
	    Messenger.ShowError(e);
	} catch (AppPropertyException e) {
	    Messenger.ShowError(e);
	} catch (BellarelRatioFatalException e) {
	    Messenger.ShowError(e);
	}
	return value;
    }

    /**
     * Rounds up to the next multiple of ten: 123.4 gives 130, and 120 stays 120.
     */
    Double getRoundedToTen(Double originalPrice) {
	originalPrice /= 10.;
	return Math.ceil(originalPrice) * 10.;
    }

    /**
     * Math.round rounds half up to a whole number: 12.5 gives 13 and 12.49 gives 12.
     */
    Double getMainRounding(Double originalPrice) {

	return new Double(Math.round(originalPrice));
}

    /**
     * Re-entry guard. A call made while a recalculation is running returns without doing anything,
     * for example a call from listeners reacting to values the recalculation sets.
     */
    boolean recalculationInProgress = false;

    private JPanel pricesPanel;

    /**
     * Both are created in initStockDuties. commitStock, closeStockDocument and isStockEditable
     * rely on them, so those need initStockDuties to have run.
     */
    private ShipmentDocumentManager shipmentDocumentManager;

    private thShipmentDocumentsAgent shipmentDocumentAgent;

    private void recalculate() {
	recalculate(null);
    }

    /**
     * Rescales stored stock prices when a rate coefficient is given, recomputes all totals, and
     * refreshes the finished flag through checkJobsToCloseOrder, whose message is ignored here.
     * Errors are shown, and the guard is always released because the catch covers every Exception.
     */
    private void recalculate(Double newCurrencyRateCoef){
	if (!recalculationInProgress) {
	    recalculationInProgress = true; // перерасчет идет
	    try {
		recalculateComponents(newCurrencyRateCoef);
		recalculateProc();

		checkJobsToCloseOrder();

	    } catch (Exception ex) {
		Messenger.ShowError(ex);
	    }
	    recalculationInProgress = false; // перерасчет закончен
	}
    }

    /**
     * From version 4000, the stored job values are tried first, and fresh ratio prices are used
     * when any row lacks them. Below 4000 the stored values are used, and a mismatch with the
     * saved sums switches to DecimalFormat rounding. A ratio error makes the jobs, total and debt
     * fields show the error and sets the jobs value to 0.
     */
    private void recalculateProc() throws dtPropertyAccessException {
	this.sparePartsCostValue = round2(calculateSparePartsCostValue());
	BellarelRatioException catchedException = null;
	if (getVersion() >= 4000) {
	    try {
		try {
		    this.workFinalCostValue = round2(calculateJobsCostValue());
		} catch (BellarelRatioException e) {
		    this.workFinalCostValue = round2(getJobsTotalCost());
		}
	    } catch (BellarelRatioComplexException e) {
		catchedException = e;
	    }
	} else { // для версий < 4000
	    try {
		this.workFinalCostValue = round2(calculateJobsCostValue());
		try {
		    Double componentsSum = (Double) getVOProperty(WorkOrderEntity.FLD_COMPONENTS_SUM, new Double(0));
		    Double jobsSum = (Double) getVOProperty(WorkOrderEntity.FLD_JOBS_SUM, new Double(0));
		    /*
		     * Если новый перерасчет стоимости работ или компонентов отличается от сохраненного, то следует
		     * переключиться на округленные расчеты, если уже не переключились
		     */
		    if (!isNew() &&
			    roundMethod != 6 &&
			    (this.sparePartsCostValue != componentsSum
			    || this.workFinalCostValue != jobsSum)) {
			// The switch can happen only once per editor because roundMethod stays 6. Both sums
			// are then recomputed with the new rounding.
			roundMethod = 6;
			this.sparePartsCostValue = round2(calculateSparePartsCostValue());
			this.workFinalCostValue = round2(calculateJobsCostValue());
		    }
		} catch (dtPropertyAccessException e) {
		    Messenger.ShowError(e);
		}
	    } catch (BellarelRatioException e) {
		catchedException = e;
	    }
	}
	this.componentsSum.setText(numberFormat(this.sparePartsCostValue));
	if (catchedException != null) {
	    this.workFinalCostValue = 0;
	    this.jobsSum.setValue(catchedException);
	    this.totalCost.setValue(catchedException);
	    this.debt.setValue(catchedException);
	} else {
	    this.jobsSum.setValue(this.workFinalCostValue);

	    double totalOrderCost = getTotalOrderCost();
	    this.totalCost.setValue(totalOrderCost);
	    try {
		// Example: total 100.00 and payment 99.97 give a debt of 0.03, within 0.05, so the payed
		// box is checked automatically and the debt shows 0. The automatic check is not undone
		// here.
		this.debtValue = totalOrderCost - this.ebpWorkOrderPayed.getValue().doubleValue();
		if (!this.payed.isSelected() && totalOrderCost > 0.0) {
		    this.payed.setSelected(this.debtValue <= .05);
		}
		this.debt.setValue(this.payed.isSelected() ? 0.0 : this.debtValue);
	    } catch (NumberFormatException e) {
		Messenger.ShowError(e);
	    }
	}
    }

    /**
     * Example: a rate change from 2.0 to 2.5 gives the coefficient 1.25, so a stored price of 40
     * becomes 50. The changed prices are committed at once. A coefficient of 1 or null leaves the
     * prices alone.
     */
    private void recalculateComponents(Double newCurrencyRateCoef) throws dtException {

	if (this.stockDefPanel != null
		&& newCurrencyRateCoef != null
		&& newCurrencyRateCoef.doubleValue() != 1) {
	    dtVOArray stockDefVOArray = this.stockDefPanel.getVOArray();
	    if (stockDefVOArray != null) {
		for (dtVO stockDefVO : stockDefVOArray.getArray()) {
		    stockDefVO.setProp(BellarelStockDefEntity.FLD_PRICE,
			    ((Double) stockDefVO.getProp(BellarelStockDefEntity.FLD_PRICE)) * newCurrencyRateCoef);
		}
		this.getAgent().getExecutor().commitChanges(stockDefVOArray,
			Arrays.asList(new dtVOProp[]{BellarelStockDefEntity.FLD_PRICE}));
	    }
	}
    }

    /**
     * Example 2.125: Math.round rounds half up to 2.13, while DecimalFormat's default half-even
     * mode gives 2.12. The comma replacement is needed because DecimalFormat uses the default
     * locale's separator and parseDouble accepts only '.'.
     */
    double round2(double val){
        
        if ( this.roundMethod==6 ){
            
            return Double.parseDouble(
                new DecimalFormat("#0.00").format(val).replace(',', '.')
            );
        }
        
        return Math.round(val*100.0)/100.0;
        
    }

    /**
     * A comma is accepted as the decimal separator, so "12,5" gives 12.5. Empty text gives null.
     * Unparsable text shows which field failed and rethrows the exception.
     */
    Double parseDouble(String src, String errorStr) 
        throws NumberFormatException
    {
        if ( src.length() > 0 ){
            try {                
                return new Double(src.replace(',', '.'));
            }
            catch ( NumberFormatException e ){
                Messenger.ShowMessage(
                        texts.getString("WOrderEditorBadField1") +                                
                        errorStr +
                        "\": " +
                        src);
                throw e;
            }
        } 
        else {
            return null;
        }
    }

    /**
     * Goes through parseDouble, so "7,9" is accepted and truncated to 7.
     */
    Integer parseInteger(String src, String errorStr)
        throws NumberFormatException
    {
    
        Double num = parseDouble(src,errorStr);
        
        if ( num == null ){
            return null;
        } 
        else {        
            return num.intValue();
        }
    }

    /**
     * An order is closed once its stored act date is set, and a new order is never closed. A
     * failed property read is reported and treated as closed, which keeps the fields locked.
     */
    public boolean isClosed(){
        
        try{            
            return !isNew() && getVOProperty(WorkOrderEntity.FLD_ACT_DATE) != null;            
        } catch ( dtPropertyAccessException e ) {
            Messenger.ShowError(e);
            return true;
        }
        
    }

    private boolean isStockEditable() throws Exception{
                   
        // Editable unless the shipment document is confirmed; a null status counts as editable,
        // since Integer.equals(null) is false. Closing a document in commitStock is attempted only
        // while this returns true.
        return !ShipmentDocumentManager.STATUS_CONFIRMED.equals(shipmentDocumentAgent.getVOClone().getProp(new dtVOPropAlias("status")));
    }

    /**
     * Adds one label and editor row for a detail parameter and returns the editor. A read-only
     * parameter without a value is skipped and null is returned, so read-only views list only
     * filled parameters. With useAutoEngineParams, the editor also receives the engine's parameter
     * for the same detail parameter id from the shared map.
     */
    private static  WOrderParamEditorPanel appendParameter(
            JPanel panel,
            dtVO pVO,
            Integer worderId,
            dtVOProp nameProp,            
            DtEventListener eventListener,
            VetoableChangeListener vetoableChangeListener,
            boolean editable,
            boolean useAutoEngineParams
        ) throws dtPropertyAccessException
    {
        String toolTipText = (String)pVO.getProp(ThClass.FLD_NAME);
        dtVO autoEngineParam = null;
        if ( useAutoEngineParams ){
            autoEngineParam = AUTO_ENGINE_PARAMS.get((Integer)pVO.getPrimaryKey());
        }
        WOrderParamEditorPanel paramValueStub = new WOrderParamEditorPanel(
                worderId,                 
                pVO,
                autoEngineParam
        );    
        paramValueStub.setToolTipText(toolTipText);
        
        if ( !editable && paramValueStub.isNull()){
            return null;
        }
        
        paramValueStub.setEditable(editable);
        
        JLabel label = new JLabel();
        label.setFont(new Font("Lucida Sans", 0, 12));
        // Editable rows end the label with spaces, and read-only rows end it with a colon.
        label.setText(
            pVO.getProp(nameProp).toString()+
            (editable ? "   " : " :  ")
        );
        label.setToolTipText(toolTipText);
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 0;
        panel.add(label, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 1;
        panel.add(paramValueStub, gridBagConstraints);        
        
        if ( eventListener != null ){
            paramValueStub.addDtEventListener(eventListener);
        }
        
        if ( vetoableChangeListener != null ){
            paramValueStub.addVetoableChangeListener(vetoableChangeListener);
        }
        
        return paramValueStub;

    }

    /**
     * Read-only view of the order's parameters for the selected detail, labelled with full names.
     * It is rebuilt when the tab is shown and after a commit made while the tab is selected.
     */
    private void initParamsPanel() throws dtException{
        
        parameters = initParamsPanel(
                paramsPanel,
                (Integer)ebpWorkOrderDetail.getThAgent().getVOPrimaryKey(),
                null,
                getId(),
                true,
                null,
                null,
                false,
                false
        );                
        
    }

    /**
     * Rebuilds a panel of parameter editors for a detail, a work item or both; when both ids are
     * null the panel stays empty. The panel is hidden during the rebuild, and every editor gets
     * the width of the widest one so the column lines up. Aliases replace full names when
     * fullNames is false.
     */
    public static ArrayList<WOrderParamEditorPanel> initParamsPanel(            
            JPanel panel,
            Integer detailId,
            Integer workitemId,
            Integer worderId,
            boolean fullNames,            
            DtEventListener eventListener,
            VetoableChangeListener vetoableChangeListener,
            boolean editable,
            boolean useAutoEngineParams
    ) throws dtException{

        panel.setVisible(false);
        panel.removeAll();

        ArrayList<WOrderParamEditorPanel> paramPanels = 
                new ArrayList<WOrderParamEditorPanel>();
        
        thDetailParamsAgent detailParamsAgent = new thDetailParamsAgent();

        if (detailId != null || workitemId != null){
        
            detailParamsAgent.setDetailId(detailId);
            detailParamsAgent.setWorkitemId(workitemId);

            ArrayList<dtVOProp> properties = new ArrayList<dtVOProp>();
            properties.add(ThClass.FLD_NAME);

            dtVOProp nameProp = ThClass.FLD_NAME;

            if ( !fullNames ){
                nameProp = ThClass.FLD_ALIAS;
                properties.add(ThClass.FLD_ALIAS);
            }

            dtVOArray params = detailParamsAgent.locateThesauri(properties);

            for (Iterator iter = params.iterator(); iter.hasNext();){

                WOrderParamEditorPanel paramPanel = appendParameter(            
                    panel,
                    (dtVO)iter.next(),
                    worderId,
                    nameProp,                    
                    eventListener,
                    vetoableChangeListener,
                    editable,
                    useAutoEngineParams
                );
                
                if ( paramPanel != null ){
                    paramPanels.add(paramPanel);
                }

            }
        }
        
        //Выравниваем ширины полей
        int width = 0;
        // Two passes: the first finds the widest preferred width, the second applies it while
        // keeping each editor's own height.
        for ( WOrderParamEditorPanel stub : paramPanels ){
            if ( width < stub.getPreferredSize().width ){
                width = stub.getPreferredSize().width;
            }
        }
        for ( WOrderParamEditorPanel stub : paramPanels ){            
            stub.setPreferredSize(new Dimension(width, stub.getPreferredSize().height));
        }        
        
        panel.setVisible(true);
        
        return paramPanels;
        
    }

    /**
     * Builds the components tab: a stock-definition panel whose agent works with a clone of the
     * jobs agent, and a shipment document manager over the order's shipment document. For a closed
     * order, all three agents lose modify access.
     */
    private void initStockDuties() throws Exception
    {
        thWorderStockDefAgent worderStockDefAgent = new thWorderStockDefAgent();
        shipmentDocumentAgent = new thShipmentDocumentsAgent();
        
        thWOrderJobsAgent agent = (thWOrderJobsAgent)_worderJobsAgent.cloneAgent(); 
        
        if ( isClosed() ){
            worderStockDefAgent.setAccess(thAction.MODIFY_TH, false);
            agent.setAccess(thAction.MODIFY_TH, false);
            shipmentDocumentAgent.setAccess(thAction.MODIFY_TH, false);
        }
        
        worderStockDefAgent.setWorderJobsAgent(agent);
        
        stockDefPanel = new ShipmentDocumentStockDefPanel(worderStockDefAgent);
        
        this.componentsTab.setLayout(new GridBagLayout());
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        
        componentsTab.add(stockDefPanel, gridBagConstraints);
        
        shipmentDocumentManager = new ShipmentDocumentManager(shipmentDocumentAgent);
        shipmentDocumentManager.setStockDefContentsHelper(stockDefPanel);
        
        shipmentDocumentAgent.initByKey(dt_stockDocumentId.getValue());
        
        // For a saved order without a document id, commitStock takes its creating branch and
        // stores the new id in the hidden field. The order itself records that id at its next
        // commit.
        if ( !isNew() && dt_stockDocumentId.getValue() == null ){
            commitStock();
        }
        
        
    }

    /**
     * Loads the stock rows of a saved order. Editing stays allowed until the shipment document is
     * confirmed.
     */
    private void initStockPanel()
    {

        try {
            if ( !isNew() ) {
                stockDefPanel.setEditable(this.isStockEditable());            
                stockDefPanel.setDocumentId(this.dt_stockDocumentId.getValue());
                stockDefPanel.initStockDefPanel();
            }
        } catch (Exception ex) {
            Messenger.ShowError(ex);
        }
        
    }

    /**
     * The jobs agent is told about this editor before the panel is initialised with it. Closed
     * orders get no modify access, and items stay open after creation.
     */
    private void initJobsPanelDuties () throws Exception
    {
        _worderJobsAgent.setFilterNorthClass(null);
        _worderJobsAgent.setWorderEditor(this);
        if ( isClosed() ){
            _worderJobsAgent.setAccess(thAction.MODIFY_TH,false);
        }
        jobsPanel.init(_worderJobsAgent);
        jobsPanel.setCloseAfterCreate(false);
        jobsPanel.setSelectItemCommit(false);
        jobsPanel.setCloseItemEnabled(false);
        jobsPanel.setDeleteItemEnabled(true);
    }

    private void initCustomerComponentsPanelDuties () throws Exception
    {    
        customerComponentsPanel = new CustomerComponentsPanel();
        
        this.customerComponentsTab.setLayout(new GridBagLayout());
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        
        customerComponentsTab.add(customerComponentsPanel, gridBagConstraints);
    }

    /**
     * For a saved order, loads the jobs and allows creating, editing and deleting only while the
     * shipment document is not confirmed. With more than one row selected, a tooltip shows the sum
     * of unit prices and the sum of price times quantity: rows 10 x 2 and 5 x 1 give 15.00 and
     * 25.00.
     */
    private void initJobsPanel()
    {

        try {
            if ( !isNew() ){

                jobsPanel.locate();
                jobsPanel.setCreateItemEnabled(isStockEditable());
                jobsPanel.setEditItemEnabled(isStockEditable());
                jobsPanel.setDeleteItemEnabled(isStockEditable());

            }

            jobsPanel.addSelectedVOListener( event -> {
                                        
                try {
                    
                    if ( event.getSelectedVOArray().size() > 1 ) {
                        
                        double sum = 0, jobPrice = 0;
                        
                        for ( dtVO vo : event.getSelectedVOArray().getArray() ) {
                            jobPrice += (double) vo.getProp(new dtVOPropAlias("jobPrice"));
                            sum += (double) vo.getProp(new dtVOPropAlias("jobPrice")) * (int) vo.getProp(new dtVOPropAlias("quantity"));
                        }
                        
                        sum = round2(sum);
                        jobPrice = round2(jobPrice);
                        
                        String jobPriceTitle = texts.getString("bellarel.thWOrderJobs.TableCaption.jobPrice");
                        String jobSumTitle = texts.getString("bellarel.thWOrderJobs.TableCaption.jobSum");
                        
                        jobsPanel.setToolTipText(
                              "<html>"
                            + "   <table>"
                            + "                     <tr>"
                            + "                         <td><b>" + jobPriceTitle + ":</b></td>"
                            + "                         <td>" + String.format("%.2f", jobPrice) + "</td>"
                            + "                     </tr>"
                            + "                     <tr>"
                            + "                         <td><b>" + jobSumTitle + ":</b></td>"
                            + "                         <td>" + String.format("%.2f", sum) + "</td>"
                            + "                     </tr>"
                            + "                 </table>"
                            + "               </html>"
                        );                      
                    }
                    else {
                        jobsPanel.setToolTipText(null);
                    }                    
                    
                } catch (dtPropertyAccessException ex) {
                    Messenger.ShowError(ex);
                }                               
            });            
            
        } catch (Exception e) {
            Messenger.ShowError(e);
        }
        
    }

    /**
     * For a saved order, passes the closed state, the editability and the order id to the parts
     * panel and loads it.
     */
    private void initCustomerComponentsPanel()
    {

        try {
            
            if ( !isNew() ) {
                customerComponentsPanel.setStatus(isClosed());
                customerComponentsPanel.setEditable(isStockEditable());            
                customerComponentsPanel.setWOrderId(dt_worderId.getValue());
                
                customerComponentsPanel.initPanel();
            }
            
        } catch (Exception ex) {
            Messenger.ShowError(ex);
        }
        
    }

    /**
     * Choosing the comment tab copies the bound comment into its editor. A new order must be saved
     * before any other tab can be used: the selection is sent back to the first tab, and only a
     * successful commit moves it to the chosen tab. Going back to the first tab re-enters this
     * method with index 0, which does nothing.
     */
    private void tabbedPaneSelected (int pIndex) {
    
        if ( pIndex > 0 ){
            
            if ( tabbedPane.getComponentAt(pIndex) == this.commentTab ){
                
                comment.setText(ebpWorkOrderComment.getText());
                
            }
            
            if ( isNew() ){
                
                tabbedPane.setSelectedIndex(0);
                if ( commitAllData() ){
                    tabbedPane.setSelectedIndex(pIndex);
                }
                
            }
            
        }
        
    }

    /**
     * Registers listeners once init has finished, since stockDefPanel exists only after
     * initStockDuties. This editor then receives the panels' actions in actionPerformed.
     */
    private void postInit() {        
        
        
        tabbedPane.addChangeListener(evt -> {
                int sel = ((JTabbedPane)evt.getSource()).getSelectedIndex();
                tabbedPaneSelected(sel);
        });        
        
        stockDefPanel.addActionListener(this);
        
        jobsPanel.addActionListener(this);
        
    }

    /**
     * For a saved order, narrows the email and contact combos to the current customer, reloads
     * them and reselects the earlier choice by primary key.
     */
    private void initEmailContact(){
        
        if ( !isNew() ){
            
            Integer customerId = nsCustomer.getAgent().getVOPrimaryKey();
            
            dtVO voEmail = defaultEmail.getVO();            
            defaultEmail.getThAgent().setCustomerId(customerId);        
            defaultEmail.reload();
            
            if ( voEmail != null ){
                defaultEmail.setItem(voEmail.getPrimaryKey());
            }
            
            dtVO voContact = defaultContact.getVO();            
            defaultContact.getThAgent().setCustomerId(customerId);      
            
            defaultContact.reload();
            
            if ( voContact != null ){
                defaultContact.setItem(voContact.getPrimaryKey());
            }
        }
        
    }

    /**
     * Looks for unfinished job rows of this order with one SQL query, ignoring rows whose
     * originalId is set. The left join gives one row per job and executor pair that has an
     * employee. If any row is found, the finished and messageActual fields are cleared and a
     * message is returned from the row count, the first row's alias and its cause. Otherwise
     * finished becomes 1 when jobs exist, and null is returned.
     */
    private String checkJobsToCloseOrder() throws Exception {
 
        String sql = 
                  "select "
                + "   j.alias, "
                + "   we.employeeId, "
                + "   we.beginTime, "
                + "   we.endTime "
                + "from "
                
                +         "   worderjobs wj "
                + "      left join " + (getVersion() < 4000 ? "jobs" : "workitems" ) + " j on wj.jobId=j.id "
                + "      left join worderexecutors we on we.worderjobid=wj.id and we.originalId is null and we.employeeId is not null"
                
                +  " where "
                + "   wj.worderId=" + this.getId()
                +  " and "
                + "   wj.originalId is null and wj.finished is NULL";
        
        dtVOArray jobsVOArray = SqlManager.execute(sql);

        if ( jobsVOArray.size() > 0 ){
            
            dtVO firstJobVO = jobsVOArray.get(0);
            
            String errorCause = texts.getString("bellarel.WOrderEditor.jobCheckError.Uknow");
            
            // Causes are checked in this order: no employee, then a missing begin or end time,
            // then an end before the begin. A row with consistent times keeps the generic cause.
            if ( firstJobVO.getProp(WOrderJobEntity.FLD_EMPLOYEE_ID) == null ){

                errorCause = texts.getString("bellarel.WOrderEditor.jobCheckError.NoEmployee");

            } 
            else {
                
                Date beginTime = (Date)firstJobVO.getProp(WOrderJobEntity.FLD_BEGIN_TIME);
                Date endTime = (Date)firstJobVO.getProp(WOrderJobEntity.FLD_END_TIME);
                
                if ( beginTime == null || endTime == null ){
                    errorCause = texts.getString("bellarel.WOrderEditor.jobCheckError.NoDate");
                } 
                else {
                    if ( endTime.before(beginTime) ){
                        errorCause = texts.getString("bellarel.WOrderEditor.jobCheckError.WrongDates");
                    }
                }
                
            }
                    
            String errorMessage = new Formatter().format(
                texts.getString("bellarel.WOrderEditor.jobCheckErrorCloseOrder"),
                jobsVOArray.size(),
                firstJobVO.getProp(ThClass.FLD_ALIAS),
                errorCause
            ).toString();                    

            ebpFinished.setValue(null);
            dt_messageActual.setValue(null);

            return errorMessage;
            
        }
        else {
            ebpFinished.setValue(
                jobsPanel.getVOArray().size() > 0 ? 1 : null
            );            
        }
        
        return null;
        
    }

    /**
     * Closes the shipment document with the act date as its close date, leaving out rows that
     * refer to an external stock. Returns true when the manager returns a result. The agent is
     * reset and reloaded by key afterwards, so isStockEditable sees the document's new state.
     */
    private boolean closeStockDocument( dtVO docVO ) throws Exception {        
        
        thWorderStockDefAgent worderStockDefAgent = ((thWorderStockDefAgent)stockDefPanel.getStockDefAgent());

        //Убираем из пакета все внешние позиции
        HashSet excludedItems = new HashSet();                
        for ( dtVO item : stockDefPanel.getVOArray().getArray() ){
            if ( worderStockDefAgent.isReferToExternalStock(item) ){
                excludedItems.add(item.getPrimaryKey());
            }
        }

        docVO.setProp(new dtVOPropAlias("closeDocumentDate"), ebpWorkOrderActDate.getDate());                    
        boolean result = shipmentDocumentManager.closeDocument(
                docVO,
                excludedItems,
                (ThClass)worderStockDefAgent.getVOClass()
        ) != null;            

        shipmentDocumentAgent.initByKey(null);
        shipmentDocumentAgent.initByKey(docVO.getPrimaryKey());

        return result;
        
    }

    /**
     * The first branch runs for a saved order that already has a shipment document. The document
     * gets the customer and the name with the order key, and it is closed when the act date is set
     * and the document is not yet confirmed; otherwise it is just saved. Every other case creates
     * a new open document and puts its id into the hidden field.
     */
    private boolean commitStock() throws Exception {

        boolean result = false;

        if (!isNew() && (isNew() || dt_stockDocumentId.getValue() != null )){
            
            dtVO docVO = shipmentDocumentAgent.getVOClone();                        

            docVO.setProp(DocumentEntity.FLD_CONTRACTOR_ID, nsCustomer.getAgent().getVOPrimaryKey());
            docVO.setProp(ThClass.FLD_NAME, DEFAULT_STOCK_DOCUMENT_NAME + getAgent().getVOPrimaryKey() );       

            // Closing is attempted only while the document is still editable, so a confirmed
            // document is saved instead of being closed again.
            if ( isStockEditable() && ebpWorkOrderActDate.getDate() != null ){ //Документ закрыт

                result = closeStockDocument(docVO);

            }
            else{

                shipmentDocumentAgent.save(docVO);
                result = true;

            }

        }

        else{

            // A new document needs DEFAULT_STOCK_ID, or an Exception is thrown before anything is
            // stored. The open status keeps it editable by isStockEditable.
            dtVO doc = shipmentDocumentAgent.getVOClass().newInstance();

            doc.setProp(DocumentEntity.FLD_STATUS, ShipmentDocumentManager.STATUS_OPEN);
            doc.setProp(ThClass.FLD_NAME, DEFAULT_STOCK_DOCUMENT_NAME);
            doc.setProp(DocumentEntity.FLD_CONTRACTOR_ID, nsCustomer.getAgent().getVOPrimaryKey());                        

            if ( DEFAULT_STOCK_ID == null ){
                throw new Exception("StockId is NULL !");
            }

            doc.setProp(DocumentEntity.FLD_STOCK_ID, this.DEFAULT_STOCK_ID);
            doc.setProp(DocumentEntity.FLD_OPEN_DOCUMENT_DATE, ebpWorkOrderOpenDate.getTime().getTime());        

            doc.setProp(DocumentEntity.FLD_TYPE, 2);

            doc = shipmentDocumentManager.updateDocument(doc);
            dt_stockDocumentId.setValue(doc.getPrimaryKey());

            result = true;

        }

        return result;
        
    }

    /**
     * Collects the job rows whose work item's ratio depends on the detail parameter, skipping the
     * row whose key equals excludeWorderJobId; a null exclude id skips nothing. Lookup errors for
     * a row are shown and that row is left out.
     */
    public HashSet<dtVO> getWorderJobsDependsOn(Integer detailParamId, Integer excludeWorderJobId){
        
        HashSet<dtVO> dependWorderJobs = new HashSet<dtVO>();
        
        for ( dtVO worderJob : getWorderJobs().getArray() ){
            
            if ( !worderJob.getPrimaryKey().equals(excludeWorderJobId) ){
                
                try {
                
                    Integer workitemId = (Integer)worderJob.getProp(JOBID_PROPERTY);
                    
                    if ( workitemId != null ){
                    
                        for ( Integer curDetailParamId : 
                            BellarelRatioCalculatorsLoader.getDetailParamIdsWorkitemDependsOn(workitemId) 
                        ){                        
                            
                            if ( curDetailParamId.equals(detailParamId) ){
                                dependWorderJobs.add(worderJob);
                                break;
                            }                        
                        }
                        
                    }
                    
                } catch ( itd.dt.dtException | BellarelRatioFatalException e ) {
                    Messenger.ShowError(e);
                }
            }
        }
        return dependWorderJobs;
    }

    private enum Channel
    {
        SMS, Email
    }

    /**
     * Commits each parameter editor of an open order. For each one that changed, it gathers the
     * jobs depending on that parameter and updates the cached rationing parameters. If any job
     * depends on a changed parameter, only those jobs are repriced and saved, the totals are
     * recomputed, and the editors and cache are dropped for rebuilding. Returns the number of
     * affected jobs: 0 for a closed order or a null list.
     */
    public int commitParameters(ArrayList<WOrderParamEditorPanel> pParameters, Integer excludeWorderJobId) throws dtException
    {
        HashSet<dtVO> dependWorderJobs = new HashSet();
        
        if (pParameters != null && !isClosed()) for (WOrderParamEditorPanel paramEditor : pParameters)
            if (paramEditor.commit())
            {
                Integer detailParamId = (Integer)paramEditor.getDetailParamVO().getPrimaryKey();
                dependWorderJobs.addAll(getWorderJobsDependsOn(detailParamId,excludeWorderJobId));
                try { getRationingParameters().setWOrderParamVO(detailParamId,paramEditor.getWOrderParamVO()); } 
                catch (AppPropertyException e) { Messenger.ShowError(e); }
           }
        
           if (dependWorderJobs.size() > 0)
           {
               try { getJobsTotalCostAndSaveSomeOfThem(dependWorderJobs); }
               catch (BellarelRatioComplexException e) {  }
               recalculate();
		       parameters = null;
		       paramsPanel.removeAll();
		       rationingParameters = null;
           }
        
        return dependWorderJobs.size();
    }

    /**
     * Checking sets the act date to now, and fills an empty invoice date with today while
     * remembering that it did so. Unchecking clears the act date and clears the invoice date only
     * if it was filled automatically. An invoice date entered by hand is never touched.
     */
    private void closeActAction(boolean state)
    {
        ebpWorkOrderActDate.setDate(state ? new Date() : null);		  
        closeActCheckBox.setSelected(state);
        if (ebpWorkOrderInvoiceDateFlag) { ebpWorkOrderInvoiceDate.setDate(null); ebpWorkOrderInvoiceDateFlag=false; }
        if (ebpWorkOrderInvoiceDate.getDate() == null && state) { ebpWorkOrderInvoiceDate.setDate(new Date()); ebpWorkOrderInvoiceDateFlag=true; }       
    }

    private dtVO getCurrencyVO()
    {
        return ebpCurrency.getVO();    
    }

    /**
     * The alias of the selected currency, or null when none is selected or the alias cannot be
     * read. printData uses it to spell out the total.
     */
    private String getCurrencyAlias()
    {
        dtVO currency = getCurrencyVO();
        if (currency != null) try
        {
            return (String)currency.getProp(ThClass.FLD_ALIAS);
        }
        catch (dtPropertyAccessException e) { Messenger.ShowError(e); }
        return null;
    }

    /**
     * Shows the rate in its label and passes it to the jobs agent for pricing.
     */
    private void currencyRateChanged()
    {
        currencyRateLabel.setText(ebpCurrencyRate.getValue().toString());
        _worderJobsAgent.setCurrencyRate(ebpCurrencyRate.getValue());
    }

    /**
     * Nothing happens for a null or unchanged rate. A new order takes the rate at once. A saved
     * order needs confirmation unless silent, and it must pass validateFields. For a saved order
     * the jobs are then repriced and saved, stock prices are rescaled by new over old rate, and
     * everything is committed.
     */
    public void setCurrencyRate(Double currencyRate, boolean silent)
    {
        Double currentCurrencyRate = ebpCurrencyRate.getValue();
        if (currencyRate != null && !currencyRate.equals(currentCurrencyRate))
        try
        {
            if (isNew() || (silent || Messenger.ShowConfirmMessage(texts.getString("bellarel.WOrderEditor.confirmCurrencyRateConvertion"))) && validateFields())
            {
                // When the old rate is null or 0, no coefficient can be formed, so stock prices
                // keep their values.
                Double newCurrencyRateCoef = (currentCurrencyRate == null || currentCurrencyRate == 0 ? null : currencyRate / currentCurrencyRate);
                ebpCurrencyRate.setValue(currencyRate);
                currencyRateChanged();
                if (!isNew())
                {
                    try { getJobsTotalCostAndSaveSomeOfThem(null); } catch (BellarelRatioComplexException e) {  }
                    recalculate(newCurrencyRateCoef);
                    commitAllData();
                }    
            }
        }
        catch (Exception e) { Messenger.ShowError(e); }
    }

    /**
     * Applies the selected currency's rate silently, then gives the currency to both jobs agents,
     * including the clone inside the stock panel's agent.
     */
    private void setCurrencyRateFromSelectedCurrency()
    {
        dtVO currency = getCurrencyVO();
        if (currency != null) try
        {
            setCurrencyRate((Double)currency.getProp(CurrencyEntity.FLD_RATE), true);
            _worderJobsAgent.setCurrencyVO(ebpCurrency.getVO());
            if (stockDefPanel != null)
                ((thWorderStockDefAgent)stockDefPanel.getStockDefAgent()).getWorderJobsAgent().setCurrencyVO(ebpCurrency.getVO());
            if (getAgent().getVOClass() != null)
                getAgent().reap(WorkOrderEntity.FLD_CURRENCY_ID);
        }
        catch (dtException e) { Messenger.ShowError(e); }
    }

    private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
    	closeWindow();
    }

    /**
     * Opens the SMS dialog for the customer, addressed to the default contact's phone when one is
     * selected.
     */
    private void buttonSmsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonSmsActionPerformed
        CustomerSendSms sendSms = new CustomerSendSms();
        sendSms.setWorderId(getId());
        
        if ( defaultContact.getVO() != null)
        {
            try {
                Phonenumber.PhoneNumber phoneNumber = thCustomerContactsAgent.getPhoneNumber((String)defaultContact.getVO().getProp(CustomerContactEntity.FLD_PHONE));
                sendSms.open(this, nsCustomer.getThAgent().getVOClone(), phoneNumber);
            } catch (dtPropertyAccessException ex) {
                java.util.logging.Logger.getLogger(WOrderEditor.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else
        {
            sendSms.open(this, nsCustomer.getThAgent().getVOClone());
        }
    }

//GEN-LAST:event_buttonSmsActionPerformed

    private void buttonSmsReadyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonSmsReadyActionPerformed
        sendSmsEmailReady();
    }

//GEN-LAST:event_buttonSmsReadyActionPerformed

    private void commentFocusLost(FocusEvent evt) {//GEN-FIRST:event_commentFocusLost
       // Copies the edited comment back into the bound field and shows or hides the preview strips
       // to match.
       ebpWorkOrderComment.setText(comment.getText());
        initCommentPanel();   
    }

//GEN-LAST:event_commentFocusLost

    private void paramsPanelHolderComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_paramsPanelHolderComponentHidden

    }

//GEN-LAST:event_paramsPanelHolderComponentHidden

    private void paramsPanelHolderComponentShown(ComponentEvent evt) {//GEN-FIRST:event_paramsPanelHolderComponentShown
        // Rebuilds the read-only parameter view each time the tab is shown, so it reflects
        // parameters changed elsewhere.
        try
        {
        	initParamsPanel();
         }
         catch (dtException e) { Messenger.ShowError(e); }
    }

//GEN-LAST:event_paramsPanelHolderComponentShown

    private void dataComponentShown(ComponentEvent evt) {//GEN-FIRST:event_dataComponentShown
        // Each visit to the data tab recomputes the totals and colours the finished label green
        // for a positive finished value. For an open order with loaded parameter editors, it locks
        // the detail choice while any editor holds a value and unlocks it otherwise.
        recalculate();
        Integer finished = ebpFinished.getValue();
        finishedLabel.setForeground(finished != null && finished > 0 ? new Color(0,102,0) : new Color(204,204,204));
    	if (parameters != null && !isClosed()) 
    	{
    		for (WOrderParamEditorPanel paramEditor : parameters) if (!paramEditor.isNull())
    		{
    		    ebpWorkOrderDetail.setEditable(false);
    			return;
    		}
    	    ebpWorkOrderDetail.setEditable(true);
    	}    
    }

//GEN-LAST:event_dataComponentShown

    private void panelDtEventHappened(dtEvent evt) {//GEN-FIRST:event_panelDtEventHappened
	    // Seeding errors are shown. After seeding, a missing price ratio takes the application
	    // default and is passed to the jobs agent. A missing currency rate is taken from the
	    // selected currency, while an existing one is passed to the label and the jobs agent. The
	    // comment strips are refreshed last.
	    if (evt instanceof dtSeedingExceptionOccured) Messenger.ShowError(((dtSeedingExceptionOccured)evt).getCause());
    	if (evt instanceof dtSeedingPerformed) 
    	{
            if (ebpPriceRatio.getValue() == null) ebpPriceRatio.setValue(Application.getPriceRatio());  
    	    _worderJobsAgent.setBellarelPriceCoef(ebpPriceRatio.getValue());
            if (ebpCurrencyRate.getValue() == null) setCurrencyRateFromSelectedCurrency();
            else currencyRateChanged();
            initCommentPanel();
    	}    
    }

//GEN-LAST:event_panelDtEventHappened

    private void closeActCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_closeActCheckBoxActionPerformed
        closeActAction(closeActCheckBox.isSelected());
    }

//GEN-LAST:event_closeActCheckBoxActionPerformed

    private void editCurrencyRateButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editCurrencyRateButtonActionPerformed
        // The popup edits the rate shown in the label, starting from the label's current text.
        new WOrderEditorCurrencyRatePopup(this, currencyRateLabel).popup(currencyRateLabel.getText());
    }

//GEN-LAST:event_editCurrencyRateButtonActionPerformed

    private void ebpCurrencyDtEventHappened(dtEvent evt) {//GEN-FIRST:event_ebpCurrencyDtEventHappened
        try
        {
            // Applies the new currency's rate only when its key differs from the stored currency.
            // A first selection on an order without a currency also counts.
            if (evt instanceof dtPrimaryKeyChanged && isCurrencyIdReallyNew(((dtPrimaryKeyChanged)evt).getNewVO(), false)) setCurrencyRateFromSelectedCurrency();
        }
        catch (dtException e) { Messenger.ShowError(e); }
    }

//GEN-LAST:event_ebpCurrencyDtEventHappened

    private void ebpCurrencyVetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {//GEN-FIRST:event_ebpCurrencyVetoableChange
        // Asks before an existing stored currency is replaced, and declining vetoes the change. A
        // first currency on an order without one passes without a question. A property read error
        // also vetoes the change.
        if (evt.getPropertyName().equals("dtPrimaryKey")) try
        {
             if (isCurrencyIdReallyNew((dtVO)evt.getNewValue(), true) && !Messenger.ShowConfirmMessage(texts.getString("bellarel.WOrderEditor.confirmCurrencyRateConvertion")))
                  throw new PropertyVetoException(null, evt);
        }
        catch (dtPropertyAccessException e)
        {
             Messenger.ShowError (e);
             throw new PropertyVetoException(null, evt);
        }
    }

//GEN-LAST:event_ebpCurrencyVetoableChange

    private void payedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_payedActionPerformed
        // Checking the box stores the current total as the payment and enables its date.
        // Unchecking stores 0 and disables the date.
        ebpWorkOrderPayedDate.setEnabled(payed.isSelected());
        ebpWorkOrderPayed.setValue(payed.isSelected() ? getTotalOrderCost() : 0D);
        recalculate();
    }

//GEN-LAST:event_payedActionPerformed

    private void editCommentButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editCommentButtonActionPerformed
       tabbedPane.setSelectedComponent(commentTab); 
    }

//GEN-LAST:event_editCommentButtonActionPerformed

    private void nsCustomerDtEventHappened(dtEvent evt) {//GEN-FIRST:event_nsCustomerDtEventHappened
        //get default email and default phone
        clearEmailContact();
        
        // Email and contact choices are cleared. When a customer is set they are reloaded for that
        // customer; otherwise they are locked.
        if ( nsCustomer.getThAgent().getVOPrimaryKey() == null)
            setEditableEmailContact(false);
        else
        {
            setEditableEmailContact(true);
            initEmailContact();
        }
        
        // Jobs are repriced only when the vetoable listener has raised recalculateFlag and the
        // discount percent really changed. The flag is lowered afterwards.
        if (evt instanceof dtPrimaryKeyChanged && nsCustomer.getThAgent().getVOPrimaryKey() != null && getWorderJobs().size()>0) try
        {
            if (isJobsDiscountPercentChanged(((dtPrimaryKeyChanged)evt).getOldVO(), ((dtPrimaryKeyChanged)evt).getNewVO()) && recalculateFlag)
            {
                getJobsTotalCostAndSaveSomeOfThem(null);
                recalculate();
                recalculateFlag = false;
            }
        }
        catch (BellarelRatioComplexException e) {  }
        catch (dtPropertyAccessException e) { Messenger.ShowError(e); }
    }

//GEN-LAST:event_nsCustomerDtEventHappened

    private void nsCustomerVetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {//GEN-FIRST:event_nsCustomerVetoableChange
        // Reloads the user's role and the property switches first, so each change is judged on
        // current settings. A closed order refuses any change away from an existing customer. An
        // open order with jobs refuses a new customer unless both the switch and the role allow
        // it, and it may then ask whether to reprice for a different discount.
        setEmployeeRole();
        setStatusesFromCustomization();
        if (isClosed())
        {
            if ((evt.getOldValue() != null) && (((dtVO)evt.getOldValue()).getPrimaryKey() != null)) throw new PropertyVetoException("Customer changing rejected!", evt);
        }
        else if (evt.getPropertyName().equals("dtPrimaryKey") && nsCustomer.getThAgent().getVOPrimaryKey() != null && getWorderJobs().size()>0)
        {
            if (!statusChangeClientFlag || !employeeAccessFlag)
            {
                Messenger.ShowMessage(texts.getString("bellarel.WOrderEditor.CustomerErasingRejected")); 
                throw new PropertyVetoException("Customer erasing rejected!", evt);
            }
            try
            {
                if (statusRecountDiscountFlag && isJobsDiscountPercentChanged ((dtVO)evt.getOldValue(), (dtVO)evt.getNewValue()) &&
                        Messenger.ShowConfirmMessage(texts.getString("bellarel.WOrderEditor.ConfirmCustomerJobsDiscountChange"))) recalculateFlag = true;
            }
            catch (dtPropertyAccessException e) { Messenger.ShowError(e); }
        }
        // The e-mail and contact choices are cleared only for a change that is not vetoed.
        clearEmailContact();
    }

//GEN-LAST:event_nsCustomerVetoableChange
    
    private void setStatusesFromCustomization(){
        // A read error is shown, and the two flags keep their previous values.
        try {
            statusChangeClientFlag = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_STATUS_CHANGE_CLIENT).getBooleanValue();
            statusRecountDiscountFlag = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_STATUS_RECOUNT_DISCOUNT).getBooleanValue();
        } catch (AppPropertyException ex) {
            Messenger.ShowError(ex); 
        }
    }

    /**
     * Role ids 1, 2 and 3 grant the access flag. A user without a role id counts as role 0, and no
     * user at all clears the flag. On a property read error the flag keeps its previous value.
     */
    private void setEmployeeRole()
    {
        try
        {
            if (Application.getUser() != null)
            {
                int employeeRole = Application.getUser().getProp(EmployeeEntity.FLD_ROLE_ID) == null ? 0 : (Integer)Application.getUser().getProp(EmployeeEntity.FLD_ROLE_ID);
                employeeAccessFlag = employeeRole == 1 || employeeRole == 2 || employeeRole == 3;
            }
            else employeeAccessFlag = false;   
        } catch (dtPropertyAccessException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A missing customer or a missing percent counts as 0. Old none with new 5.0 reports a change;
     * old none with new 0.0 does not.
     */
    private boolean isJobsDiscountPercentChanged (dtVO oldCustomerVO, dtVO newCustomerVO) throws dtPropertyAccessException
    {
        Object oldDiscount = (oldCustomerVO == null) ? 0D : oldCustomerVO.getProp(JOBSDISCOUNTPERCENT_PROPERTY);
        Object newDiscount = (newCustomerVO == null) ? 0D : newCustomerVO.getProp(JOBSDISCOUNTPERCENT_PROPERTY);
        if (oldDiscount == null) oldDiscount = 0D;
        if (newDiscount == null) newDiscount = 0D;
        return !oldDiscount.equals(newDiscount);
    }

    private void clearEmailContact()
    {
        // Resets both combos to their first entry, so no choice from the previous customer stays
        // selected.
        defaultEmail.comboBox.setSelectedIndex(0);
        defaultContact.comboBox.setSelectedIndex(0);
    }

    /**
     * Without a customer, the email and contact selectors and their labels are hidden or locked.
     */
    private void setEditableEmailContact( boolean flag )
    {
        labelEmail.setVisible( flag );
        defaultEmail.setEditable( flag );
        labelContact.setVisible( flag );
        defaultContact.setEditable( flag );
    }

    /**
     * True when the new id is non-null and differs from the stored one; with checkCurrentNull, the
     * stored id must also be non-null. Stored 1 and new 2 give true either way. Stored null and
     * new 2 give true only without checkCurrentNull.
     */
    private boolean isCurrencyIdReallyNew(dtVO newCurrencyVO, boolean checkCurrentNull) throws dtPropertyAccessException
    {
         Integer newCurrencyId = newCurrencyVO == null ? null : (Integer)newCurrencyVO.getPrimaryKey();
         Integer currentCurrencyId = (Integer)getVOProperty(WorkOrderEntity.FLD_CURRENCY_ID);
         return newCurrencyId != null && !newCurrencyId.equals(currentCurrencyId) &&
               (!checkCurrentNull || currentCurrencyId != null); 
    }

    /**
     * round val to 4 decimal places
     **/ 
    double round4 (double val) { return ((double)(Math.round(val*10000)))/10000; }

	/**
	 * Builds and shows a modal editor. For a modal dialog, setVisible returns after the dialog
	 * closes, so the returned editor's getResult tells how it ended.
	 */
	@Override
	public WOrderEditor tryToOpen(Frame parent, Object key) throws dtException 
    { 
       WOrderEditor obj=new WOrderEditor(parent, true, (Integer)key); 
       obj.setVisible(true); 
       return obj; 
    }

	/**
	 * Same as the Frame variant, with a Dialog as owner.
	 */
	@Override
	public WOrderEditor tryToOpen(Dialog parent, Object key) throws dtException 
    { 
       WOrderEditor obj=new WOrderEditor(parent, true, (Integer)key); 
       obj.setVisible(true); 
       return obj; 
    }

    /**
     * 1 after any successful commit, Apply included, and 2 while no commit has succeeded.
     */
    @Override
    public int getResult() 
    {
    	return iResult;
    }

    /**
     * The order agent held by the data panel, which init replaces with a work-order agent.
     */
    @Override
    public dtAgent getAgent() 
    {
    	return panel.getAgent();
    }

	/**
	 * A clone of the order VO, so callers cannot change the editor's loaded record through it.
	 */
	@Override
	public dtVO getVO() 
    {
    	return getAgent().getVOClone();
    }

    /**
     * Null while no VO class is loaded, instead of asking the agent.
     */
    public Object getVOProperty(dtVOProp property) throws dtPropertyAccessException { return getAgent().getVOClass() == null ? null : getAgent().getVOProperty(property); }

    /**
     * The default applies both when nothing is loaded and when the property itself is null.
     */
    public Object getVOProperty(dtVOProp property, Object defaultValue) throws dtPropertyAccessException
    {
        Object value = getVOProperty(property);
        return (value == null ? defaultValue : value);
    }

	/**
	 * Actions from either search panel trigger recalculation. Only the jobs panel also marks the
	 * finished flag as manual, which lets a resulting finished value offer the ready message.
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
         if (e != null)              // a search panel reported a change
            if (e.getSource() instanceof thSearchPanel)
            {
                if (e.getSource() == jobsPanel) ebpFinished.setManualyChanged(true);
                recalculate();
            }
	}
}
