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

public class WOrderEditor extends thItemDialog implements thItemResult, ActionListener {

    private JCheckBox closeActCheckBox;

    private javax.swing.JTextField ebpAutoPower;

    private javax.swing.JComboBox ebpTypeId;

    private itd.beans.datefield.DateFieldPanel ebpWorkOrderActDate;

    private javax.swing.JTextField ebpWorkOrderAutoCyl;

    private javax.swing.JTextField ebpWorkOrderAutoCylR;

    private javax.swing.JTextField ebpWorkOrderAutoEngine;

    private javax.swing.JComboBox ebpWorkOrderAutoFuel;

    private javax.swing.JTextField ebpWorkOrderAutoModel;

    private javax.swing.JTextField ebpWorkOrderAutoValves;

    private javax.swing.JTextField ebpWorkOrderAutoVolume;

    private javax.swing.JTextField ebpWorkOrderAutoYear;

    private itd.beans.datetime.DateTimeFieldPanel ebpWorkOrderCloseDate;

    private itd.th.gui.thComboBoxPropAliasStub ebpWorkOrderDetail;

    private javax.swing.JTextField ebpWorkOrderDetailName;

    private itd.beans.datefield.DateFieldPanel ebpWorkOrderInvoiceDate;

    private itd.beans.datetime.DateTimeFieldPanel ebpWorkOrderOpenDate;

    private WOrderAutoEngineStub nsAutoEngine;

    private nsNameStub nsAutomark;

    private nsNameStub nsCloseEmployeeId;

    private nsNameStub nsCustomer;

    private nsNameStub nsOpenEmployeeId;

    /**
     * Integer field that records whether its value was changed by hand. The flag starts false and
     * changes only through the setter.
     */
    private class FinishedIntegerComponent extends dtIntegerComponent {

        private boolean manualyChanged = false;

        public FinishedIntegerComponent(String name){
            super(name);
        }

        public boolean isManualyChanged() {
            return manualyChanged;
        }

        public void setManualyChanged(boolean manualyChanged) {
            this.manualyChanged = manualyChanged;
        }
    }

    private static Logger log = Logger.getLogger( WOrderEditor.class );

    public static final String DEFAULT_STOCK_DOCUMENT_NAME = "WorkShop Order #";
    private static final dtVOPropAlias DISCOUNTPERCENT_PROPERTY = new dtVOPropAlias("discountPercent");
    private static final dtVOPropAlias JOBPRICE_PROPERTY = new dtVOPropAlias("jobPrice");
    private static final dtVOPropAlias JOBID_PROPERTY = new dtVOPropAlias("jobId");
    private static final dtVOPropAlias JOBSDISCOUNTPERCENT_PROPERTY = new dtVOPropAlias("jobsDiscountPercent");
    private static final dtVOPropAlias COMPONENTDISCOUNTPERCENT_PROPERTY = new dtVOPropAlias("componentDiscountPercent");
    
    private static final Integer TESTING_WORK_ID = 2;
    
    public Integer DEFAULT_STOCK_ID = null;
    private int iResult = 2;

    public static final int UNKNOWN_ID = -1;
    public static Integer ARCHIVE_KEY = Integer.valueOf(0);
        String workDiscountValueStr = null;

    private dtDoubleComponent ebpWorkOrderPayed;
    private dtDoubleComponent ebpWorkOrderJobsSum;
    private dtDoubleComponent ebpWorkOrderComponentsSum;
    private FinishedIntegerComponent ebpFinished;
    private dtDoubleComponent ebpPriceRatio;
    private dtDoubleComponent ebpCurrencyRate;
    NumberFormat numberFormater = null;

    double sparePartsCostValue = 0d;
    double workFinalCostValue = 0d;
    double debtValue = 0d;
    int roundMethod = 4;

    private ArrayList<WOrderParamEditorPanel> parameters = null;
    private thWOrderJobsAgent _worderJobsAgent;

    private RationingParameters rationingParameters = null;
    private int version = 4000;
    private boolean recalculateFlag;
    private boolean employeeAccessFlag;
    boolean statusChangeClientFlag = false;
    boolean statusRecountDiscountFlag = false;
    boolean ebpWorkOrderInvoiceDateFlag = false;

    // loaded engine descriptions, shared by all editors
    private static final HashMap<Integer, dtVO> AUTO_ENGINE_PARAMS = new HashMap();

    // Creates new form WOrderEditor
     public WOrderEditor() {}

    /** Creates new form WOrderEditor */
    public static void open( java.awt.Frame parent, Integer key ) {
        // The dialog is modal, so setVisible blocks until it closes. A load failure is shown to
        // the user instead of being passed to the caller.
        try {
            new WOrderEditor(parent, true, key).setVisible(true);
        } catch( dtException e ) {
            Messenger.ShowError(e);
        }

    }

    private void closeWindow(){
        // The window is hidden before dispose releases its native resources.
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
        // Null and Class instances both become an empty string, so a missing value never shows as
        // "null" or "class ...".
        if ( ( obj == null ) || ( obj instanceof Class ) ) {
            return "";
        }
        if ( obj instanceof String ) {
            return (String) obj;
        }
        if ( obj instanceof java.util.Date ) {
            // Dates go through the application's i18n formatter, not Date.toString, so they match
            // the configured display format.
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

        // Only Integer and Double are recognised. A Double is truncated toward zero, so 2.9 gives
        // 2 and -2.9 gives -2. Null, strings such as "5", Long and every other type return
        // defaultValue.
        if ( obj instanceof Integer ) {
            return ( (Integer) obj ).intValue();
        }

        if ( obj instanceof Double ) {
            return ( (Double) obj ).intValue();
        }

        return defaultValue;
    } // softIntValue()


    public double softDoubleValue( Object obj ) {
        // Only Double and Integer are converted. Null and every other type, numeric strings
        // included, give 0.
        if ( obj instanceof Double ) {
            return ( (Double) obj ).doubleValue();
        }

        if ( obj instanceof Integer ) {
            return ((Integer) obj).doubleValue();
        }
        return( 0d );

    } // softDoubleValue()

    void hideComponents(){
        // A closed order is locked: its editing fields are disabled and the close checkbox is
        // forced checked. For an open order only the act date is touched, enabled just when policy
        // grants UNLOCK on work order documents.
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
        // init must load the order before postInit runs. A dtException from init aborts
        // construction, so no half-built dialog is returned.
        super(parent, modal);
        init(key);
        postInit();
    }

    /** Creates new form WOrderEditor */
    public WOrderEditor(java.awt.Frame parent, boolean modal, Integer key) throws dtException {
        super(parent, modal);
        init(key);
        postInit();
    }


    public int getVersion() {
        return version;
    }

    public HashMap<Integer, dtVO> getAutoEngineParams() {
        // The shared static map itself is returned. Changes made through it are seen by every
        // editor instance.
        return AUTO_ENGINE_PARAMS;
    }

    private boolean isAnyInfoAboutEngine() {

        // Short-circuit order matters here. The parameter lookup only runs when no engine field in
        // the form has a value.
        return    doAutoEngineFieldsHaveValue()
               || doWOrderParamsExist();
    }

    private boolean doAutoEngineFieldsHaveValue() {

        // The automark counts as set by its primary key, not its text. Any non-empty text,
        // whitespace included, counts as a value.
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

        boolean exist = false;

        // An order without an id has no stored parameters, so no lookup is made and the result is
        // false.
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
}
