package bellarel.forms;

import com.google.i18n.phonenumbers.Phonenumber;
import itd.beans.datefield.DateFieldPanel;
import itd.dt.dtAgent;
import itd.dt.dtDoubleComponent;
import itd.dt.dtException;
import itd.dt.dtIntegerComponent;
import itd.dt.dtPrimaryKeyChanged;
import itd.dt.dtPropertyAccessException;
import itd.dt.events.dtSeedingExceptionOccured;
import itd.dt.events.dtSeedingPerformed;
import itd.dt.gui.dtEvent;
import itd.dt.gui.dtPanel;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOProp;
import itd.dt.requests.dtVOPropAlias;
import itd.resources.appprop.AppPropertyException;
import itd.storacc.gui.thesauri.shipments.ShipmentDocumentStockDefPanel;
import itd.th.forms.thSearchPanel;
import itd.th.gui.thComboBoxPropAliasStub;
import itd.th.thItemDialog;
import itd.th.thItemResult;
import itd.th.vo.ThClass;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.logging.Level;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;
import org.vms.misha.Messenger;

import bellarel.Application;
import bellarel.BellaRelProps;
import bellarel.appprop.impl.dtAppPropertiesManagerFactory;
import bellarel.ejb3.entity.CurrencyEntity;
import bellarel.ejb3.entity.CustomerContactEntity;
import bellarel.ejb3.entity.EmployeeEntity;
import bellarel.ejb3.entity.WorkOrderEntity;
import bellarel.ns.nsNameStub;
import bellarel.ratio.RationingParameters;
import bellarel.ratio.BellarelRatioComplexException;
import bellarel.thesauri.currencies.thCurrenciesAgent;
import bellarel.thesauri.customercontacts.thCustomerContactsAgent;
import bellarel.thesauri.customeremails.thCustomerEmailsAgent;
import bellarel.thesauri.jobs.thWOrderJobsAgent;
import bellarel.thesauri.worderparams.WOrderParamEditorPanel;
import bellarel.thesauri.worderstockdefs.thWorderStockDefAgent;
import bellarel.util.texts;

public class WOrderEditor extends thItemDialog implements thItemResult, ActionListener
{
    private static Logger log = Logger.getLogger(WOrderEditor.class);

    private static final dtVOPropAlias JOBSDISCOUNTPERCENT_PROPERTY = new dtVOPropAlias<>("jobsDiscountPercent");

    private int iResult = 2; 
    private dtDoubleComponent ebpWorkOrderPayed;
    private FinishedIntegerComponent ebpFinished;
    private dtDoubleComponent ebpPriceRatio;
    private dtDoubleComponent ebpCurrencyRate;

    private enum Channel
    {
        SMS, Email
    };
    
    private ArrayList<WOrderParamEditorPanel> parameters = null;
    private thWOrderJobsAgent _worderJobsAgent;
    private RationingParameters rationingParameters = null;
    private boolean recalculateFlag;
    private boolean employeeAccessFlag;
    boolean statusChangeClientFlag = false;
    boolean statusRecountDiscountFlag = false;
    boolean ebpWorkOrderInvoiceDateFlag = false;
    private static dtVOPropAlias name = new dtVOPropAlias<>("name");
    private JCheckBox closeActCheckBox;
    private JTextArea comment;
    private JPanel commentTab;
    private JLabel currencyRateLabel;
    private thComboBoxPropAliasStub<thCustomerContactsAgent> defaultContact;
    private thComboBoxPropAliasStub<thCustomerEmailsAgent> defaultEmail;
    private thComboBoxPropAliasStub<thCurrenciesAgent> ebpCurrency;
    private DateFieldPanel ebpWorkOrderActDate;
    private JTextArea ebpWorkOrderComment;
    private thComboBoxPropAliasStub ebpWorkOrderDetail;
    private DateFieldPanel ebpWorkOrderInvoiceDate;
    private DateFieldPanel ebpWorkOrderPayedDate;
    private JLabel finishedLabel;
    private thSearchPanel jobsPanel;
    private JLabel labelContact;
    private JLabel labelEmail;
    private nsNameStub nsCustomer;
    private dtPanel panel;
    private JPanel paramsPanel;
    private JCheckBox payed;
    private JTabbedPane tabbedPane;
    private ShipmentDocumentStockDefPanel stockDefPanel;
    
    public int commitParameters(ArrayList<WOrderParamEditorPanel> pParameters, Integer excludeWorderJobId) throws dtException
    {
        HashSet<dtVO> dependWorderJobs = new HashSet();
        
        // Closed orders and a null list commit nothing, so the method returns 0.
        if (pParameters != null && !isClosed()) for (WOrderParamEditorPanel paramEditor : pParameters)
            if (paramEditor.commit())
            {
                Integer detailParamId = (Integer)paramEditor.getDetailParamVO().getPrimaryKey();
                // The set keeps a job that depends on several committed parameters only once.
                dependWorderJobs.addAll(getWorderJobsDependsOn(detailParamId,excludeWorderJobId));
                try { getRationingParameters().setWOrderParamVO(detailParamId,paramEditor.getWOrderParamVO()); } 
                catch (AppPropertyException e) { Messenger.ShowError(e); }
           }
        
           if (dependWorderJobs.size() > 0)
           {
               try { getJobsTotalCostAndSaveSomeOfThem(dependWorderJobs); }
               catch (BellarelRatioComplexException e) {  }
               recalculate();
		       // After recalculating, the cached parameter editors, their panel and the rationing
		       // parameters are all dropped.
		       parameters = null;
		       paramsPanel.removeAll();
		       rationingParameters = null;
           }
        
        // Returns the number of distinct jobs affected by the committed parameters.
        return dependWorderJobs.size();
    } 
    
    private void closeActAction(boolean state)
    {
        ebpWorkOrderActDate.setDate(state ? new Date() : null);		  
        closeActCheckBox.setSelected(state);
        // If this method filled the invoice date on an earlier call, that date is cleared first.
        // So unchecking "close act" removes an auto-filled invoice date but keeps one the user
        // typed.
        if (ebpWorkOrderInvoiceDateFlag) { ebpWorkOrderInvoiceDate.setDate(null); ebpWorkOrderInvoiceDateFlag=false; }
        // Today's date is filled in only when closing and the invoice date is empty. The flag
        // records this so a later call can undo it.
        if (ebpWorkOrderInvoiceDate.getDate() == null && state) { ebpWorkOrderInvoiceDate.setDate(new Date()); ebpWorkOrderInvoiceDateFlag=true; }       
    }

    private dtVO getCurrencyVO()
    {
        return ebpCurrency.getVO();    
    }

    private String getCurrencyAlias()
    {
        // Returns null when no currency is selected, or when reading the alias failed after the
        // error was shown.
        dtVO currency = getCurrencyVO();
        if (currency != null) try
        {
            return (String)currency.getProp(ThClass.FLD_ALIAS);
        }
        catch (dtPropertyAccessException e) { Messenger.ShowError(e); }
        return null;
    }
    
    private void currencyRateChanged()
    {
        currencyRateLabel.setText(ebpCurrencyRate.getValue().toString());
        _worderJobsAgent.setCurrencyRate(ebpCurrencyRate.getValue());
    }
    
    public void setCurrencyRate(Double currencyRate, boolean silent)
    {
        Double currentCurrencyRate = (Double)ebpCurrencyRate.getValue();
        // Does nothing when the new rate is null or equals the current one.
        if (currencyRate != null && !currencyRate.equals(currentCurrencyRate))
        try
        {
            // For a new order the rate is applied with no confirmation and no field validation.
            // For a saved order the user is asked unless silent is set, and validateFields() runs
            // only after that, so a declined prompt never triggers validation.
            if (isNew() || (silent || Messenger.ShowConfirmMessage(texts.getString("bellarel.WOrderEditor.confirmCurrencyRateConvertion"))) && validateFields())
            {
                // The ratio of new to old rate, passed on to recalculate. For example, 75 changing
                // to 90 gives 90 / 75 = 1.2. It stays null when there was no old rate or the old
                // rate was zero, so there is never a division by zero.
                Double newCurrencyRateCoef = (currentCurrencyRate == null || currentCurrencyRate == 0 ? null : currencyRate / currentCurrencyRate);
                ebpCurrencyRate.setValue(currencyRate);
                currencyRateChanged();
                if (!isNew())
                {
                    // For a saved order the steps run in order: recompute job costs, recalculate
                    // with the ratio, then commit all data.
                    try { getJobsTotalCostAndSaveSomeOfThem(null); } catch (BellarelRatioComplexException e) {  }
                    recalculate(newCurrencyRateCoef);
                    commitAllData();
                }    
            }
        }
        catch (Exception e) { Messenger.ShowError(e); }
    }
    
    private void setCurrencyRateFromSelectedCurrency()
    {
        dtVO currency = getCurrencyVO();
        if (currency != null) try
        {
            setCurrencyRate((Double)currency.getProp(CurrencyEntity.FLD_RATE), true);
            _worderJobsAgent.setCurrencyVO(ebpCurrency.getVO());
            // The stock definition panel may not exist, so its jobs agent is updated only when it
            // does.
            if (stockDefPanel != null)
                ((thWorderStockDefAgent)stockDefPanel.getStockDefAgent()).getWorderJobsAgent().setCurrencyVO(ebpCurrency.getVO());
            // The currency id is reaped into the order only when the agent has a VO class.
            if (getAgent().getVOClass() != null)
                getAgent().reap(WorkOrderEntity.FLD_CURRENCY_ID);
        }
        catch (dtException e) { Messenger.ShowError(e); }
    }

    private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
    	closeWindow();
    }

    private void buttonSmsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonSmsActionPerformed
        CustomerSendSms sendSms = new CustomerSendSms();
        sendSms.setWorderId(getId());
        
        // With a default contact, its phone is parsed and passed on. Without one, the SMS dialog
        // opens with no number.
        if ( defaultContact.getVO() != null)
        {
            try {
                Phonenumber.PhoneNumber phoneNumber = thCustomerContactsAgent.getPhoneNumber((String)defaultContact.getVO().getProp(CustomerContactEntity.FLD_PHONE));
                sendSms.open(this, (dtVO)nsCustomer.getThAgent().getVOClone(), phoneNumber);
            } catch (dtPropertyAccessException ex) {
                java.util.logging.Logger.getLogger(WOrderEditor.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else
        {
            sendSms.open(this, (dtVO)nsCustomer.getThAgent().getVOClone());
        }
    }//GEN-LAST:event_buttonSmsActionPerformed

    private void buttonSmsReadyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonSmsReadyActionPerformed
        sendSmsEmailReady();
    }//GEN-LAST:event_buttonSmsReadyActionPerformed

    private void commentFocusLost(FocusEvent evt) {//GEN-FIRST:event_commentFocusLost
       // Text edited on the comment tab is copied back into the order's comment field.
       ebpWorkOrderComment.setText(comment.getText());
        initCommentPanel();   
    }//GEN-LAST:event_commentFocusLost

    private void paramsPanelHolderComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_paramsPanelHolderComponentHidden

    }//GEN-LAST:event_paramsPanelHolderComponentHidden

    private void paramsPanelHolderComponentShown(ComponentEvent evt) {//GEN-FIRST:event_paramsPanelHolderComponentShown
        try
        {
        	initParamsPanel();
         }
         catch (dtException e) { Messenger.ShowError(e); }
    }//GEN-LAST:event_paramsPanelHolderComponentShown

    private void dataComponentShown(ComponentEvent evt) {//GEN-FIRST:event_dataComponentShown
        recalculate();
        Integer finished = (Integer)ebpFinished.getValue();
        // The label is green when finished is above zero, and grey when it is zero or null.
        finishedLabel.setForeground(finished != null && finished > 0 ? new Color(0,102,0) : new Color(204,204,204));
    	if (parameters != null && !isClosed()) 
    	{
    		// The detail is locked as soon as any parameter editor holds a value, and editable
    		// when none does. It is left unchanged when parameters are not loaded or the order is
    		// closed.
    		for (WOrderParamEditorPanel paramEditor : parameters) if (!paramEditor.isNull())
    		{
    		    ebpWorkOrderDetail.setEditable(false);
    			return;
    		}
    	    ebpWorkOrderDetail.setEditable(true);
    	}    
    }//GEN-LAST:event_dataComponentShown

    private void panelDtEventHappened(dtEvent evt) {//GEN-FIRST:event_panelDtEventHappened
	    if (evt instanceof dtSeedingExceptionOccured) Messenger.ShowError(((dtSeedingExceptionOccured)evt).getCause());
    	if (evt instanceof dtSeedingPerformed) 
    	{
            // A missing price ratio falls back to the application default before it is passed to
            // the jobs agent.
            if (ebpPriceRatio.getValue() == null) ebpPriceRatio.setValue(Application.getPriceRatio());  
    	    _worderJobsAgent.setBellarelPriceCoef(ebpPriceRatio.getValue());
            // A stored rate is kept and only shown. The selected currency's rate is loaded only
            // when the order has none.
            if (ebpCurrencyRate.getValue() == null) setCurrencyRateFromSelectedCurrency();
            else currencyRateChanged();
            initCommentPanel();
    	}    
    }//GEN-LAST:event_panelDtEventHappened

    private void closeActCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_closeActCheckBoxActionPerformed
        closeActAction(closeActCheckBox.isSelected());
    }//GEN-LAST:event_closeActCheckBoxActionPerformed

    private void editCurrencyRateButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editCurrencyRateButtonActionPerformed
        new WOrderEditorCurrencyRatePopup(this, currencyRateLabel).popup(currencyRateLabel.getText());
    }//GEN-LAST:event_editCurrencyRateButtonActionPerformed

    private void ebpCurrencyDtEventHappened(dtEvent evt) {//GEN-FIRST:event_ebpCurrencyDtEventHappened
        try
        {
            // Here a first currency on an order without one also loads its rate, because
            // checkCurrentNull is false.
            if (evt instanceof dtPrimaryKeyChanged && isCurrencyIdReallyNew(((dtPrimaryKeyChanged)evt).getNewVO(), false)) setCurrencyRateFromSelectedCurrency();
        }
        catch (dtException e) { Messenger.ShowError(e); }
    }//GEN-LAST:event_ebpCurrencyDtEventHappened

    private void ebpCurrencyVetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {//GEN-FIRST:event_ebpCurrencyVetoableChange
        if (evt.getPropertyName().equals("dtPrimaryKey")) try
        {
             // The user is asked only when an order that already has a currency switches to a
             // different one. Declining vetoes the selection.
             if (isCurrencyIdReallyNew((dtVO)evt.getNewValue(), true) && !Messenger.ShowConfirmMessage(texts.getString("bellarel.WOrderEditor.confirmCurrencyRateConvertion")))
                  throw new PropertyVetoException(null, evt);
        }
        catch (dtPropertyAccessException e)
        {
             Messenger.ShowError (e);
             throw new PropertyVetoException(null, evt);
        }
    }//GEN-LAST:event_ebpCurrencyVetoableChange

    private void payedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_payedActionPerformed
        ebpWorkOrderPayedDate.setEnabled(payed.isSelected());
        // Checking "payed" sets the paid amount to the full order total. Unchecking it sets the
        // amount to 0.
        ebpWorkOrderPayed.setValue(payed.isSelected() ? getTotalOrderCost() : 0D);
        recalculate();
    }//GEN-LAST:event_payedActionPerformed

    private void editCommentButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editCommentButtonActionPerformed
       tabbedPane.setSelectedComponent(commentTab); 
    }//GEN-LAST:event_editCommentButtonActionPerformed

    private void nsCustomerDtEventHappened(dtEvent evt) {//GEN-FIRST:event_nsCustomerDtEventHappened
        //get default email and default phone
        clearEmailContact();
        
        // The email and contact choices are editable only while a customer is selected.
        if ( nsCustomer.getThAgent().getVOPrimaryKey() == null)
            setEditableEmailContact(false);
        else
        {
            setEditableEmailContact(true);
            initEmailContact();
        }
        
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
    }//GEN-LAST:event_nsCustomerDtEventHappened

    private void nsCustomerVetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {//GEN-FIRST:event_nsCustomerVetoableChange
        clearEmailContact();
        // Role and configuration flags are re-read on every change because the checks below depend
        // on them.
        setEmployeeRole();
        setStatusesFromCustomization();
        if (isClosed())
        {
            // On a closed order the customer cannot be replaced or cleared once one is set.
            // Setting the first customer is still allowed.
            if ((evt.getOldValue() != null) && (((dtVO)evt.getOldValue()).getPrimaryKey() != null)) throw new PropertyVetoException("Customer changing rejected!", evt);
        }
        else if (evt.getPropertyName().equals("dtPrimaryKey") && nsCustomer.getThAgent().getVOPrimaryKey() != null && getWorderJobs().size()>0)
        {
            // Changing the customer of an order that has jobs needs both the configuration switch
            // and an allowed role. Otherwise the change is vetoed.
            if (!statusChangeClientFlag || !employeeAccessFlag)
            {
                Messenger.ShowMessage(texts.getString("bellarel.WOrderEditor.CustomerErasingRejected")); 
                throw new PropertyVetoException("Customer erasing rejected!", evt);
            }
            try
            {
                // The flag set here is read and cleared in nsCustomerDtEventHappened once the
                // change has gone through. Jobs are recalculated only if the user agreed here.
                if (statusRecountDiscountFlag && isJobsDiscountPercentChanged ((dtVO)evt.getOldValue(), (dtVO)evt.getNewValue()) &&
                        Messenger.ShowConfirmMessage(texts.getString("bellarel.WOrderEditor.ConfirmCustomerJobsDiscountChange"))) recalculateFlag = true;
            }
            catch (dtPropertyAccessException e) { Messenger.ShowError(e); }
        }
    }//GEN-LAST:event_nsCustomerVetoableChange
    
    private void setStatusesFromCustomization(){
        try {
            statusChangeClientFlag = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_STATUS_CHANGE_CLIENT).getBooleanValue();
            statusRecountDiscountFlag = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_STATUS_RECOUNT_DISCOUNT).getBooleanValue();
        } catch (AppPropertyException ex) {
            Messenger.ShowError(ex); 
        }
    }
    
    private void setEmployeeRole()
    {
        try
        {
            if (Application.getUser() != null)
            {
                int employeeRole = Application.getUser().getProp(EmployeeEntity.FLD_ROLE_ID) == null ? 0 : (Integer)Application.getUser().getProp(EmployeeEntity.FLD_ROLE_ID);
                // Access is granted only for role ids 1, 2 and 3. A null role counts as 0 and is
                // denied.
                employeeAccessFlag = employeeRole == 1 || employeeRole == 2 || employeeRole == 3;
            }
            else employeeAccessFlag = false;   
        } catch (dtPropertyAccessException e)
        {
            e.printStackTrace();
        }
    }
    
    private boolean isJobsDiscountPercentChanged (dtVO oldCustomerVO, dtVO newCustomerVO) throws dtPropertyAccessException
    {
        // A null customer or a null discount counts as 0D. For example, null and 5.0 count as
        // changed, while null and null do not.
        Object oldDiscount = (oldCustomerVO == null) ? 0D : (Object)oldCustomerVO.getProp(JOBSDISCOUNTPERCENT_PROPERTY);
        Object newDiscount = (newCustomerVO == null) ? 0D : (Object)newCustomerVO.getProp(JOBSDISCOUNTPERCENT_PROPERTY);
        if (oldDiscount == null) oldDiscount = 0D;
        if (newDiscount == null) newDiscount = 0D;
        return !oldDiscount.equals(newDiscount);
    }

    private void clearEmailContact()
    {
        // Both combo boxes are reset to their first entry.
        defaultEmail.comboBox.setSelectedIndex(0);
        defaultContact.comboBox.setSelectedIndex(0);
    }
    
    private void setEditableEmailContact( boolean flag )
    {
        labelEmail.setVisible( flag );
        defaultEmail.setEditable( flag );
        labelContact.setVisible( flag );
        defaultContact.setEditable( flag );
    }
    
    private boolean isCurrencyIdReallyNew(dtVO newCurrencyVO, boolean checkCurrentNull) throws dtPropertyAccessException
    {
         Integer newCurrencyId = newCurrencyVO == null ? null : (Integer)newCurrencyVO.getPrimaryKey();
         Integer currentCurrencyId = (Integer)getVOProperty(WorkOrderEntity.FLD_CURRENCY_ID);
         // Returns false when the new id is null or unchanged. With checkCurrentNull set, it also
         // returns false when the order has no currency yet.
         return newCurrencyId != null && !newCurrencyId.equals(currentCurrencyId) &&
               (!checkCurrentNull || currentCurrencyId != null); 
    }
    
    /**
     * round val to 4 decimal places
     **/ 
    double round4 (double val) { return ((double)(Math.round(val*10000)))/10000; }

	@Override
	public WOrderEditor tryToOpen(Frame parent, Object key) throws dtException 
    { 
       WOrderEditor obj=new WOrderEditor(parent, true, (Integer)key); 
       obj.setVisible(true); 
       return obj; 
    }

	@Override
	public WOrderEditor tryToOpen(Dialog parent, Object key) throws dtException 
    { 
       WOrderEditor obj=new WOrderEditor(parent, true, (Integer)key); 
       obj.setVisible(true); 
       return obj; 
    }

    @Override
    public int getResult() 
    {
    	return iResult;
    }
 
    @Override
    public dtAgent getAgent() 
    {
    	return panel.getAgent();
    }
    
	@Override
	public dtVO getVO() 
    {
    	return getAgent().getVOClone();
    } 
  
    /**
     * Returns null while the agent has no VO class, instead of reading a property.
     */
    public Object getVOProperty(dtVOProp property) throws dtPropertyAccessException { return getAgent().getVOClass() == null ? null : getAgent().getVOProperty(property); }

    public Object getVOProperty(dtVOProp property, Object defaultValue) throws dtPropertyAccessException
    {
        Object value = getVOProperty(property);
        // The default replaces only null, never another empty value.
        return (value == null ? defaultValue : value);
    }
    
    private class FinishedIntegerComponent extends dtIntegerComponent 
    {
        /**
         * Set by actionPerformed when the jobs panel reports a change.
         */
        private boolean manualyChanged = false;
        
        public FinishedIntegerComponent(String name) { super(name); }
        public boolean isManualyChanged() { return manualyChanged; }
        public void setManualyChanged(boolean manualyChanged) { this.manualyChanged = manualyChanged; }
    }

	@Override
	public void actionPerformed(ActionEvent e) 
	{
         if (e != null)              // a search panel reported a change
            if (e.getSource() instanceof thSearchPanel)
            {
                // Only changes from the jobs panel mark finished as manually changed. Any other
                // search panel just triggers a recalculation.
                if (e.getSource() == jobsPanel) ebpFinished.setManualyChanged(true);
                recalculate();
            }
	}

}
