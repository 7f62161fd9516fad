package bellarel.forms;

import itd.beans.buttons.StdButton;
import itd.beans.buttons.StdResourceBasedButton;
import itd.beans.datefield.DateFieldPanel;
import itd.beans.datetime.DateTimeFieldPanel;
import itd.dt.dtDoubleComponent;
import itd.dt.dtException;
import itd.dt.dtIntegerComponent;
import itd.dt.dtPropertyAccessException;
import itd.dt.dtStringComponent;
import itd.dt.gui.dtPanel;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.dt.requests.dtVOProp;
import itd.dt.requests.dtVOPropAlias;
import itd.resources.ApplicationProperties;
import itd.resources.appprop.AppPropertyException;
import itd.storacc.gui.thesauri.shipments.ShipmentDocumentManager;
import itd.storacc.gui.thesauri.shipments.ShipmentDocumentStockDefPanel;
import itd.storacc.gui.thesauri.shipments.thShipmentDocumentsAgent;
import itd.th.forms.thSearchPanel;
import itd.th.gui.thComboBoxPropAliasStub;
import itd.th.thItemDialog;
import itd.th.thItemResult;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import org.vms.misha.Messenger;
import bellarel.ejb3.entity.JobEntity;
import bellarel.ejb3.entity.WOrderJobEntity;
import bellarel.ejb3.entity.WorkOrderEntity;
import bellarel.ejb3.entity.BellarelStockDefEntity;
import bellarel.gui.JobPriceField;
import bellarel.image.ImageBoard;
import bellarel.ns.nsNameStub;
import bellarel.ratio.JobRatio;
import bellarel.ratio.RationingParameters;
import bellarel.ratio.BellarelRatio;
import bellarel.ratio.BellarelRatioCalculatorsLoader;
import bellarel.ratio.BellarelRatioComplexException;
import bellarel.ratio.BellarelRatioException;
import bellarel.ratio.BellarelRatioFatalException;
import bellarel.thesauri.components.CustomerComponentsPanel;
import bellarel.thesauri.currencies.thCurrenciesAgent;
import bellarel.thesauri.customercontacts.thCustomerContactsAgent;
import bellarel.thesauri.customeremails.thCustomerEmailsAgent;
import bellarel.thesauri.jobs.thJobsAgent;
import bellarel.thesauri.jobs.thWOrderJobsAgent;
import bellarel.thesauri.worders.WOrderAutoEngineStub;

public class WOrderEditor
extends thItemDialog
implements thItemResult, ActionListener {
    
    NumberFormat numberFormater = null;
    private static final dtVOPropAlias DISCOUNTPERCENT_PROPERTY = new dtVOPropAlias<Double>("discountPercent");
    private static final dtVOPropAlias JOBPRICE_PROPERTY = new dtVOPropAlias<Double>("jobPrice");
    private static final dtVOPropAlias JOBID_PROPERTY = new dtVOPropAlias<Integer>("jobId");
    private static final dtVOPropAlias JOBSDISCOUNTPERCENT_PROPERTY = new dtVOPropAlias<Double>("jobsDiscountPercent");
    private dtDoubleComponent ebpWorkOrderPayed;

    /**
     * The formatter is built once per editor and uses a '.' separator with no grouping, so 1234.5
     * prints as "1234.50".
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

    String numberFormat(double val, int decimalPlaces) {
	// These digit settings stay on the shared formatter after the call, so every caller must set
	// its own.
	getNumberFormater().setMaximumFractionDigits(decimalPlaces);
	getNumberFormater().setMinimumFractionDigits(decimalPlaces);
	return getNumberFormater().format(val);
    }

    /**
     * Both parts are the values last stored by recalculateProc.
     */
    double getTotalOrderCost() {
	return this.sparePartsCostValue + this.workFinalCostValue;
    }

    double sparePartsCostValue = 0;
    double workFinalCostValue = 0;
    double debtValue = 0;
    int roundMethod = 4;

    private double calculateComponentCostValue(Number price, Number amount, Number discount) {
	// For example, price 12.5, amount 3 and discount 10 give 37.5 - 3.75 = 33.75. A null discount
	// means no reduction.
	double value = amount.intValue() * price.doubleValue();
	return value - (discount != null ? value * discount.intValue()/100 : 0);
    }

    static private dtVOPropAlias pricePropAlias = new dtVOPropAlias("price");
    static private dtVOPropAlias amountPropAlias = new dtVOPropAlias("amount");
    static private dtVOPropAlias discountPropAlias = new dtVOPropAlias("discount");
    static private dtVOPropAlias catNumberIdPropAlias = new dtVOPropAlias("catNumberId");
    static private dtVOPropAlias quantity = new dtVOPropAlias("quantity");
    static private dtVOPropAlias name = new dtVOPropAlias("name");

    private double calculateComponentCostValue(dtVO pStockDef) throws dtPropertyAccessException {
	return calculateComponentCostValue((Number) pStockDef.getProp(pricePropAlias),
		(Number) pStockDef.getProp(amountPropAlias),
		(Number) pStockDef.getProp(discountPropAlias));
    }

    /**
     * With no stock panel or no rows, the sum is 0.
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
	double value = 0;
	if (this.jobsPanel != null && this.jobsPanel.getVOArray() != null) {
	    Iterator it = this.jobsPanel.getVOArray().iterator();
	    while (it.hasNext()) {
		try {
		    dtVO jobVO = (dtVO) it.next();
		    Integer quantity = (Integer) jobVO.getProp(WOrderJobEntity.FLD_QUANTITY);
		    Double jobPrice = (Double) jobVO.getProp(WOrderJobEntity.FLD_JOB_PRICE);
		    Double discountSum = (Double) jobVO.getProp(WOrderJobEntity.FLD_DISCOUNT_SUM);
		    // A missing quantity or price stops the sum with an error, whereas a missing
		    // discountSum counts as 0.
		    if (quantity != null && jobPrice != null) {
			if (discountSum == null) {
			    discountSum = 0.0;
			}
			// For example, quantity 2, price 100 and discountSum 20 add 180.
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
    
    private thWOrderJobsAgent _worderJobsAgent;
    private RationingParameters rationingParameters = null;
    
    RationingParameters getRationingParameters() throws itd.dt.dtException, AppPropertyException {
	if (rationingParameters == null) {
	    // This is built once from the current id and reused for later calls.
	    rationingParameters = new RationingParameters(getId());
	}
	return rationingParameters;
    }
    
    public dtVOArray getWorderJobs() {
	return jobsPanel.getVOArray();
    }

    private double getJobsTotalCostAndSaveSomeOfThem(HashSet<dtVO> jobsToSave) throws BellarelRatioComplexException {
	try {
	    // If the customer discount cannot be read, the error is shown and the jobs total is 0.
	    return getJobsTotalCostAndSaveSomeOfThem(jobsToSave, (Double) getCustomerVOProperty(JOBSDISCOUNTPERCENT_PROPERTY));
	} catch (dtPropertyAccessException e) {
	    Messenger.ShowError(e);
	    return 0;
	}
    }

    private double getJobsTotalCost() throws BellarelRatioComplexException {
	    // The empty set computes the total without saving any job.
	    return getJobsTotalCostAndSaveSomeOfThem(new HashSet<dtVO>());
    }

    /**
     *
     * @param jobsToSave Список работ, котороые подлежат сохранению.
     * Если null, то значит необнтодимо сохранить все работы
     * @throws BellarelRatioComplexException 
     */
    private double getJobsTotalCostAndSaveSomeOfThem(HashSet<dtVO> jobsToSave, Double customerDiscountPercent) throws BellarelRatioComplexException {	    
	double value = 0;
	try {
	    // A missing customer discount counts as 0 so the comparison and discountSum arithmetic
	    // below work.
	    if (customerDiscountPercent == null) {
		customerDiscountPercent = new Double(0);
	    }
	    
	    boolean jobsPanelIsOutdated = false;
	    ArrayList<BellarelRatioException>exceptions = new ArrayList<BellarelRatioException>();
	    // jobsPanel must be set here; unlike calculateJobsCostValue, this path has no null check.
	    for (dtVO worderJob : getWorderJobs().getArray()) {
		Double prevJobPrice = (Double) worderJob.getProp(JOBPRICE_PROPERTY);
		Double prevDiscountPercent = (Double) worderJob.getProp(DISCOUNTPERCENT_PROPERTY);
		Double jobPrice = null;
		Double jobRatio = null;
		BellarelRatio ratio = null;
		Integer jobId = (Integer) worderJob.getProp(JOBID_PROPERTY);
		// From version 4000 on, prices come from the ratio calculators. A failing job is collected
		// rather than thrown, so the remaining jobs are still priced and saved.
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
		    ratio = new JobRatio(jobId, (Double) jobAgent.getVOProperty(JobEntity.FLD_OUT_PRICE));
		}
		if (ratio != null) {
		    // RoundedToTen wins over mainRounding when both are set.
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
		// The sum is price times quantity without the customer discount. The discount only goes
		// into discountSum of the saved jobs.
		if (jobPrice != null && quantity != null) {
		    value += jobPrice * quantity;
		}
		// Repricing happens only on open orders, and a job is rewritten only when its stored price
		// or discount percent differs from the current one. Objects.equals also treats a price
		// that went to or from null as a change.
		if (!isClosed() && // перерасчет выполняется только у незакрытых заданий
			(!Objects.equals(prevJobPrice, jobPrice) // если обнаружено отличие цены
			// или отличие процента скидки
			|| !customerDiscountPercent.equals(prevDiscountPercent))) {
		    // узнаем, следует ли сохнаять текущую работу
		    boolean canSaveThisJob = jobsToSave == null;
		    if (jobsToSave != null && jobsToSave.size() > 0) {
			for (dtVO worderJob2Save : jobsToSave) {
			    // Jobs are matched by primary key, so a different VO instance for the same row
			    // still counts.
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
			// For example, price 200 at 5 percent stores discountSum 10. A null price stores a
			// null sum.
			worderJob.setProp(new dtVOPropAlias("discountSum"),
				jobPrice == null ? null :
				    new Double(jobPrice * customerDiscountPercent / 100));
			_worderJobsAgent.getExecutor().save(worderJob);
			jobsPanelIsOutdated = true;
		    }
		}
	    }
	    // The panel is reloaded once after all saves, not after each job.
	    if (jobsPanelIsOutdated) {
		jobsPanel.locate();
	    }
	    // All ratio errors are raised together after the loop. Jobs saved earlier in the loop stay
	    // saved, and the caller gets no total.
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
     * This always rounds up to the next multiple of ten: 123.4 becomes 130, while 120 stays 120.
     */
    private Double getRoundedToTen(Double originalPrice) {
	originalPrice /= 10.;
	return Math.ceil(originalPrice) * 10.;
    }

    private Double getMainRounding(Double originalPrice) {

	// Rounds half up to a whole number: 123.5 becomes 124.
	return new Double(Math.round(originalPrice));
}

    boolean recalculationInProgress = false;
    private nsNameStub nsCustomer;
    private nsNameStub nsAutomark;
    private nsNameStub nsCloseEmployeeId;
    private nsNameStub nsOpenEmployeeId;
    private WOrderAutoEngineStub nsAutoEngine;
    private JTextField ebpAutoPower;
    private JTextField ebpWorkOrderAutoCyl;
    private JTextField ebpWorkOrderAutoCylR;
    private JTextField ebpWorkOrderAutoModel;
    private JTextField ebpWorkOrderAutoValves;
    private JTextField ebpWorkOrderAutoVolume;
    private JTextField ebpWorkOrderAutoYear;
    private JTextField ebpInvoiceNo;
    private JTextField ebpWorkOrderAutoEngine;
    private JComboBox ebpWorkOrderAutoFuel;
    private DateTimeFieldPanel ebpWorkOrderCloseDate;
    private DateFieldPanel ebpWorkOrderActDate;
    private DateFieldPanel ebpWorkOrderInvoiceDate;
    private thComboBoxPropAliasStub ebpWorkOrderDetail;
    private JTextField ebpWorkOrderDetailName;
    private JTextArea ebpWorkOrderComment;
    private JLabel ebpWorkOrderName;
    private StdResourceBasedButton editCommentButton;
    private StdResourceBasedButton buttonCancel;
    private StdResourceBasedButton buttonOK;
    private JPanel JPanel24;
    private StdResourceBasedButton buttonPrint;
    private StdResourceBasedButton buttonSave;
    private StdButton buttonSms;
    private StdButton buttonSmsReady;
    private JCheckBox closeActCheckBox;
    private JTextArea comment;
    private JPanel commentPanel;
    private JPanel commentPanel1;
    private JPanel commentPanel2;
    private JPanel commentTab;
    private JLabel componentsSum;
    private JPanel componentsTab;
    private JPanel currencyPanel;
    private JLabel currencyRateLabel;
    private JPanel customerComponentsTab;
    private JPanel data;
    private JobPriceField debt;
    private thComboBoxPropAliasStub<thCustomerContactsAgent> defaultContact;
    private thComboBoxPropAliasStub<thCustomerEmailsAgent> defaultEmail;
    private JPanel detailPanel;
    private thComboBoxPropAliasStub<thCurrenciesAgent> ebpCurrency;
    private JTextArea ebpCommentForPrint;
    private JComboBox ebpTypeId;
    private JCheckBox ebpWaitingComponents;
    private JCheckBox ebpWaitingDelivery;
    private DateTimeFieldPanel ebpWorkOrderOpenDate;
    private DateFieldPanel ebpWorkOrderPayedDate;
    private JLabel invoiceNoLabel;
    private StdResourceBasedButton editCurrencyRateButton;
    private JLabel finishedLabel;
    private ImageBoard imageBoard;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JPanel jPanel1;
    private JPanel jPanel11;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel2;
    private JPanel jPanel20;
    private JPanel jPanel21;
    private JPanel jPanel23;
    private JPanel jPanel25;
    private JPanel jPanel26;
    private JPanel jPanel3;
    private JPanel jPanel31;
    private JPanel jPanel35;
    private JPanel jPanel37;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private thSearchPanel jobsPanel;
    private JobPriceField jobsSum;
    private JPanel jobsTab;
    private JLabel labelContact;
    private JLabel labelEmail;
    private JLabel orderTypeLabel;
    private JPanel orderTypePanel;
    private dtPanel panel;
    private JPanel paramsPanel;
    private JPanel paramsPanelHolder;
    private JCheckBox payed;
    private JPanel pricesPanel;
    private JPanel smsButtonsPanel;
    private JTabbedPane tabbedPane;
    private JobPriceField totalCost;
    private dtIntegerComponent dt_stockDocumentId;
    
    private ShipmentDocumentStockDefPanel stockDefPanel;
    private ShipmentDocumentManager shipmnetDocumentManager;
    private thShipmentDocumentsAgent shipmentDocumentAgent;
    private dtIntegerComponent dt_worderId;
    private dtIntegerComponent dt_messageActual;
    private dtStringComponent dt_worderName;
    private CustomerComponentsPanel customerComponentsPanel;


    
    private void recalculate() {
	recalculate(null);
    }

    private void recalculate(Double newCurrencyRateCoef){
	// This guard stops a nested call from starting a second recalculation while one is running.
	if (!recalculationInProgress) {
	    recalculationInProgress = true; // перерасчет идет
	    try {
		// Component prices are rescaled first so that recalculateProc sums the new prices.
		recalculateComponents(newCurrencyRateCoef);
		recalculateProc();

		checkJobsToCloseOrder();

	    } catch (Exception ex) {
		Messenger.ShowError(ex);
	    }
	    recalculationInProgress = false; // перерасчет закончен
	}
    }


    private void recalculateProc() throws dtPropertyAccessException {
	this.sparePartsCostValue = round2(calculateSparePartsCostValue());
	BellarelRatioException catchedException = null;
	if (getVersion() >= 4000) {
	    try {
		try {
		    this.workFinalCostValue = round2(calculateJobsCostValue());
		} catch (BellarelRatioException e) {
		    // Jobs whose stored quantity or price is missing are priced again from the calculators
		    // instead of from the stored values.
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
			// This switch happens at most once per editor, because the check above stops a repeat.
			// Both sums are then computed again under the new roundMethod.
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
	// When ratio calculation fails, work cost becomes 0 and the jobs, total and debt fields show
	// the error instead of numbers. debtValue keeps its previous value.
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
		this.debtValue = totalOrderCost - this.ebpWorkOrderPayed.getValue().doubleValue();
		// The payed box is ticked automatically when the remaining debt is at most 0.05, but never
		// unticked here. For example, total 1000 and paid 999.96 give debt 0.04, so the box is
		// ticked.
		if (!this.payed.isSelected() && totalOrderCost > 0.0) {
		    this.payed.setSelected(this.debtValue <= .05);
		}
		// A ticked payed box shows zero debt whatever debtValue is.
		this.debt.setValue(this.payed.isSelected() ? 0.0 : this.debtValue);
	    } catch (NumberFormatException e) {
		Messenger.ShowError(e);
	    }
	}
    }

    private void recalculateComponents(Double newCurrencyRateCoef) throws dtException {

	// A null coefficient or a coefficient of 1 leaves prices untouched.
	if (this.stockDefPanel != null
		&& newCurrencyRateCoef != null
		&& newCurrencyRateCoef.doubleValue() != 1) {
	    dtVOArray stockDefVOArray = this.stockDefPanel.getVOArray();
	    if (stockDefVOArray != null) {
		for (dtVO stockDefVO : stockDefVOArray.getArray()) {
		    // For example, price 100 with coefficient 0.5 becomes 50.
		    stockDefVO.setProp(BellarelStockDefEntity.FLD_PRICE,
			    ((Double) stockDefVO.getProp(BellarelStockDefEntity.FLD_PRICE)) * newCurrencyRateCoef);
		}
		// Only the price column is committed for the rescaled rows.
		this.getAgent().getExecutor().commitChanges(stockDefVOArray,
			Arrays.asList(new dtVOProp[]{BellarelStockDefEntity.FLD_PRICE}));
	    }
	}
    }
}
