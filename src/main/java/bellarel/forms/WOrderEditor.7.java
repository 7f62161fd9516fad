package bellarel.forms;
import elma.storacc.ejb3.entity.DocumentEntity;
import itd.beans.datefield.DateFieldPanel;
import itd.beans.datetime.DateTimeFieldPanel;
import itd.dt.dtException;
import itd.dt.dtIntegerComponent;
import itd.dt.dtPropertyAccessException;
import itd.dt.gui.DtEventListener;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.dt.requests.dtVOProp;
import itd.dt.requests.dtVOPropAlias;
import itd.storacc.gui.thesauri.shipments.ShipmentDocumentManager;
import itd.storacc.gui.thesauri.shipments.ShipmentDocumentStockDefPanel;
import itd.storacc.gui.thesauri.shipments.thShipmentDocumentsAgent;
import itd.th.forms.thSearchPanel;
import itd.th.gui.thComboBoxPropAliasStub;
import itd.th.security.thAction;
import itd.th.thItemDialog;
import itd.th.thItemResult;
import itd.th.vo.ThClass;
import itd.util.SqlManager;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.beans.VetoableChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import org.vms.misha.Messenger;
import bellarel.ejb3.entity.WOrderJobEntity;
import bellarel.ejb3.entity.WorkOrderEntity;
import bellarel.ns.nsNameStub;
import bellarel.ratio.BellarelRatioCalculatorsLoader;
import bellarel.ratio.BellarelRatioFatalException;
import bellarel.thesauri.components.CustomerComponentsPanel;
import bellarel.thesauri.customercontacts.thCustomerContactsAgent;
import bellarel.thesauri.customeremails.thCustomerEmailsAgent;
import bellarel.thesauri.detailparams.thDetailParamsAgent;
import bellarel.thesauri.jobs.thWOrderJobsAgent;
import bellarel.thesauri.worderparams.WOrderParamEditorPanel;
import bellarel.thesauri.worderstockdefs.thWorderStockDefAgent;
import bellarel.util.texts;

@SuppressWarnings("unchecked")

public class WOrderEditor extends thItemDialog implements thItemResult,ActionListener {

    /**
     * Must be set before a stock document is created, or commitStock throws.
     */
    public Integer DEFAULT_STOCK_ID = null;
    private FinishedIntegerComponent ebpFinished;
    /**
     * Only the value 6 changes round2; any other value uses Math.round.
     */
    int roundMethod = 4;
    private ArrayList<WOrderParamEditorPanel> parameters = null;
    private thWOrderJobsAgent _worderJobsAgent;
    /**
     * Shared by all editors and keyed by parameter primary key. It is consulted only when
     * useAutoEngineParams is true.
     */
    private static final HashMap<Integer, dtVO> AUTO_ENGINE_PARAMS = new HashMap<>();
    private JTextArea comment;
    private JPanel commentTab;
    private JPanel componentsTab;
    private JPanel customerComponentsTab;
    private thComboBoxPropAliasStub<thCustomerContactsAgent> defaultContact;
    private thComboBoxPropAliasStub<thCustomerEmailsAgent> defaultEmail;
    private DateFieldPanel ebpWorkOrderActDate;
    private JTextArea ebpWorkOrderComment;
    private thComboBoxPropAliasStub ebpWorkOrderDetail;
    private DateTimeFieldPanel ebpWorkOrderOpenDate;
    private thSearchPanel jobsPanel;
    private nsNameStub nsCustomer;
    private JPanel paramsPanel;
    private JTabbedPane tabbedPane;
    private dtIntegerComponent dt_stockDocumentId;
    private ShipmentDocumentStockDefPanel stockDefPanel;
    private ShipmentDocumentManager shipmnetDocumentManager;
    private thShipmentDocumentsAgent shipmentDocumentAgent;
    private dtIntegerComponent dt_worderId;
    private dtIntegerComponent dt_messageActual;
    private CustomerComponentsPanel customerComponentsPanel;
    
    double round2(double val){
        
        if ( this.roundMethod==6 ){
            
            // DecimalFormat formats with the default locale's decimal separator; the comma is
            // swapped back so parseDouble accepts it. Its default rounding is half-even, unlike
            // Math.round below, which rounds half up.
            return Double.parseDouble(
                new DecimalFormat("#0.00").format(val).replace(',', '.')
            );
        }
        
        // For example, 3.14159 becomes 314.159, rounds to 314, then gives 3.14.
        return Math.round(val*100.0)/100.0;
        
    }
    
   
    
    Double parseDouble(String src, String errorStr) 
        throws NumberFormatException
    {
        // Empty input means "no value" and gives null. A null src throws NullPointerException.
        if ( src.length() > 0 ){
            try {                
                // A comma is accepted as the decimal separator, so "1,5" gives 1.5.
                return new Double(src.replace(',', '.'));
            }
            catch ( NumberFormatException e ){
                Messenger.ShowMessage(
                        texts.getString("WOrderEditorBadField1") +                                
                        errorStr +
                        "\": " +
                        src);
                // The user is shown the bad field, and the caller still gets the exception.
                throw e;
            }
        } 
        else {
            return null;
        }
    }
    
    Integer parseInteger(String src, String errorStr)
        throws NumberFormatException
    {
    
        Double num = parseDouble(src,errorStr);
        
        if ( num == null ){
            return null;
        } 
        else {        
            // Truncates toward zero: "2,9" gives 2 and "-2.9" gives -2.
            return num.intValue();
        }
    }

    public boolean isClosed(){
        
        try{            
            // A new order is never closed. A saved order is closed once its act date is set.
            return !isNew() && getVOProperty(WorkOrderEntity.FLD_ACT_DATE) != null;            
        } catch ( dtPropertyAccessException e ) {
            Messenger.ShowError(e);
            // If the date can't be read, the order is treated as closed, so editing is locked.
            return true;
        }
        
    }
    
    private boolean isStockEditable() throws Exception{
                   
        // Editable unless the shipment document's status equals 2; a null status counts as
        // editable, since Integer.equals(null) is false. Closing a document in commitStock is
        // attempted only while this returns true.
        return !new Integer(2).equals(shipmentDocumentAgent.getVOClone().getProp(new dtVOPropAlias("status")));
    }
    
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
        // The tooltip always uses the full name, even when the label shows the alias.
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
        
        // Read-only parameters without a value are not shown; callers must handle the null.
        if ( !editable && paramValueStub.isNull()){
            return null;
        }
        
        paramValueStub.setEditable(editable);
        
        JLabel label = new JLabel();
        label.setFont(new Font("Lucida Sans", 0, 12));
        label.setText(
            pVO.getProp(nameProp).toString()+
            (editable ? "   " : " :  ")
        );
        label.setToolTipText(toolTipText);
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
        // Label in column 0, aligned right; value in column 1, aligned left, so each label/value
        // pair lines up.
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
    
    private void initParamsPanel() throws dtException{
        
        // Alias labels, no work item, read-only, no auto-engine values, so empty parameters are
        // hidden.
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

        // Hidden while rebuilding, so the panel is not repainted half-filled.
        panel.setVisible(false);
        panel.removeAll();

        ArrayList<WOrderParamEditorPanel> paramPanels = 
                new ArrayList<WOrderParamEditorPanel>();
        
        thDetailParamsAgent detailParamsAgent = new thDetailParamsAgent();

        // With neither id set, the panel stays empty and an empty list is returned.
        if (detailId != null || workitemId != null){
        
            detailParamsAgent.setDetailId(detailId);
            detailParamsAgent.setWorkitemId(workitemId);

            ArrayList<dtVOProp> properties = new ArrayList<dtVOProp>();
            // FLD_NAME is always loaded for the tooltip; the alias is added only for short labels.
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
        // All value fields are widened to the widest one; heights are kept. Widths 80, 120 and 95
        // all become 120.
        for ( WOrderParamEditorPanel stub : paramPanels ){
            if ( width < stub.getPreferredSize().width ){
                width = stub.getPreferredSize().width;
            }
        }
        for ( WOrderParamEditorPanel stub : paramPanels ){            
            stub.setPreferredSize(new Dimension(width, stub.getPreferredSize().height));
        }        
        
        panel.setVisible(true);
        
        // Holds only the parameters actually shown.
        return paramPanels;
        
    }
    
    private void initStockDuties() throws Exception
    {
        thWorderStockDefAgent worderStockDefAgent = new thWorderStockDefAgent();
        shipmentDocumentAgent = new thShipmentDocumentsAgent();
        
        // The stock definitions get a clone of the jobs agent, so the access lock below is applied
        // to that clone as well.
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
        
        shipmnetDocumentManager = new ShipmentDocumentManager(shipmentDocumentAgent);
        shipmnetDocumentManager.setStockDefContentsHelper(stockDefPanel);
        
        // Must run before commitStock, which reads the current document through getVOClone.
        shipmentDocumentAgent.initByKey(dt_stockDocumentId.getValue());
        
        // A saved order without a stock document gets one created here, which requires
        // DEFAULT_STOCK_ID.
        if ( !isNew() && dt_stockDocumentId.getValue() == null ){
            commitStock();
        }
        
        
    }

    private void initStockPanel()
    {

        try {
            // Only a saved order has a document to show; errors are reported, not thrown.
            if ( !isNew() ) {
                stockDefPanel.setEditable(this.isStockEditable());            
                stockDefPanel.setDocumentId(this.dt_stockDocumentId.getValue());
                stockDefPanel.initStockDefPanel();
            }
        } catch (Exception ex) {
            Messenger.ShowError(ex);
        }
        
    }
    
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

    private void initJobsPanel()
    {

        try {
            if ( !isNew() ){

                jobsPanel.locate();
                // Job create, edit and delete follow the stock document's editability.
                jobsPanel.setCreateItemEnabled(isStockEditable());
                jobsPanel.setEditItemEnabled(isStockEditable());
                jobsPanel.setDeleteItemEnabled(isStockEditable());

            }

            jobsPanel.addSelectedVOListener( event -> {
                                        
                try {
                    
                    // Totals appear only for a multi-row selection. jobPrice sums unit prices; sum
                    // adds price times quantity. Prices 10.5 and 3.25 with quantities 2 and 4 give
                    // 13.75 and 34.00.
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
        }
        
    }   
    
    
    
    private void initCustomerComponentsPanel()
    {

        try {
            
            if ( !isNew() ) {
                // setStatus receives the closed flag; editing follows the stock document.
                customerComponentsPanel.setStatus(isClosed());
                customerComponentsPanel.setEditable(isStockEditable());            
                customerComponentsPanel.setWOrderId(dt_worderId.getValue());
                
                customerComponentsPanel.initPanel();
            }
            
        } catch (Exception ex) {
            Messenger.ShowError(ex);
        }
        
    }

    private void tabbedPaneSelected (int pIndex) {
    
        if ( pIndex > 0 ){
            
            // The comment tab shows a copy of the order comment, refreshed on every visit.
            if ( tabbedPane.getComponentAt(pIndex) == this.commentTab ){
                
                comment.setText(ebpWorkOrderComment.getText());
                
            }
            
            // A new order must be saved before other tabs are used. The view returns to tab 0 and
            // moves on only if commitAllData succeeds. Setting index 0 re-enters this method with
            // pIndex 0, which does nothing.
            if ( isNew() ){
                
                tabbedPane.setSelectedIndex(0);
                if ( commitAllData() ){
                    tabbedPane.setSelectedIndex(pIndex);
                }
                
            }
            
        }
        
    }
    
    private void postInit() {        
        
        
        tabbedPane.addChangeListener(evt -> {
                int sel = ((JTabbedPane)evt.getSource()).getSelectedIndex();
                tabbedPaneSelected(sel);
        });        
        
        // This editor receives actions from both the stock panel and the jobs panel.
        stockDefPanel.addActionListener(this);
        
        jobsPanel.addActionListener(this);
        
    }
    
    private void initEmailContact(){
        
        if ( !isNew() ){
            
            Integer customerId = nsCustomer.getAgent().getVOPrimaryKey();
            
            // Selections are read before the reload, which refilters by customer, and restored
            // afterwards by primary key.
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

        // Any row means the order has unfinished current jobs. Only the first row is diagnosed.
        // The count passed to the message is the number of rows, not of distinct jobs.
        if ( jobsVOArray.size() > 0 ){
            
            dtVO firstJobVO = jobsVOArray.get(0);
            
            String errorCause = texts.getString("bellarel.WOrderEditor.jobCheckError.Uknow");
            
            // Checks in order: no employee, then a missing begin or end time, then end before
            // begin. If none applies, the "Uknow" cause is kept.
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

            // On failure the finished flag and dt_messageActual are cleared, so the order is not
            // left marked finished.
            ebpFinished.setValue(null);
            dt_messageActual.setValue(null);

            return errorMessage;
            
        }
        else {
            // Finished is set to 1 only when the order has at least one job; an order with no jobs
            // stays null.
            ebpFinished.setValue(
                jobsPanel.getVOArray().size() > 0 ? 1 : null
            );            
        }
        
        return null;
        
    }
    private boolean closeStockDocument( dtVO docVO ) throws Exception {        
        
        thWorderStockDefAgent worderStockDefAgent = ((thWorderStockDefAgent)stockDefPanel.getStockDefAgent());

        //Убираем из пакета все внешние позиции
        HashSet excludedItems = new HashSet();                
        // Rows that refer to an external stock are left out of the close, so only this document's
        // own items are closed.
        for ( dtVO item : stockDefPanel.getVOArray().getArray() ){
            if ( worderStockDefAgent.isReferToExternalStock(item) ){
                excludedItems.add(item.getPrimaryKey());
            }
        }

        docVO.setProp(new dtVOPropAlias("closeDocumentDate"), ebpWorkOrderActDate.getDate());                    
        // Success means closeDocument returned a non-null result.
        boolean result = shipmnetDocumentManager.closeDocument(
                docVO,
                excludedItems,
                (ThClass)worderStockDefAgent.getVOClass()
        ) != null;            

        // Cleared first and then loaded again by the same key, so the agent reflects the document
        // after closing.
        shipmentDocumentAgent.initByKey(null);
        shipmentDocumentAgent.initByKey(docVO.getPrimaryKey());

        return result;
        
    }

    private boolean commitStock() throws Exception {

        boolean result = false;

        // Reduces to "saved order that already has a stock document". New orders, and saved orders
        // without a document, take the else branch and get a fresh document.
        if (!isNew() && (isNew() || dt_stockDocumentId.getValue() != null )){
            
            dtVO docVO = shipmentDocumentAgent.getVOClone();                        

            docVO.setProp(DocumentEntity.FLD_CONTRACTOR_ID, nsCustomer.getAgent().getVOPrimaryKey());
            docVO.setProp(ThClass.FLD_NAME, "WorkShop Order #" + getAgent().getVOPrimaryKey() );       

            // An act date on an editable document means the order is being closed, so the document
            // is closed instead of only saved.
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
            // stored. Status 1 keeps it editable by isStockEditable.
            dtVO doc = shipmentDocumentAgent.getVOClass().newInstance();

            doc.setProp(DocumentEntity.FLD_STATUS, 1);
            doc.setProp(ThClass.FLD_NAME, "WorkShop Order #");
            doc.setProp(DocumentEntity.FLD_CONTRACTOR_ID, nsCustomer.getAgent().getVOPrimaryKey());                        

            if ( DEFAULT_STOCK_ID == null ){
                throw new Exception("StockId is NULL !");
            }

            doc.setProp(DocumentEntity.FLD_STOCK_ID, this.DEFAULT_STOCK_ID);
            doc.setProp(DocumentEntity.FLD_OPEN_DOCUMENT_DATE, ebpWorkOrderOpenDate.getTime().getTime());        

            doc.setProp(DocumentEntity.FLD_TYPE, 2);

            doc = shipmnetDocumentManager.updateDocument(doc);
            // The new document key is kept, so the next commitStock takes the save/close branch.
            dt_stockDocumentId.setValue(doc.getPrimaryKey());

            result = true;

        }

        return result;
        
    }
    
    private final static dtVOPropAlias JOBID_PROPERTY =
            new dtVOPropAlias("jobId");
    
    public HashSet<dtVO> getWorderJobsDependsOn(Integer detailParamId, Integer excludeWorderJobId){
        
        HashSet<dtVO> dependWorderJobs = new HashSet<dtVO>();
        
        for ( dtVO worderJob : getWorderJobs().getArray() ){
            
            // A null excludeWorderJobId excludes nothing.
            if ( !worderJob.getPrimaryKey().equals(excludeWorderJobId) ){
                
                try {
                
                    Integer workitemId = (Integer)worderJob.getProp(JOBID_PROPERTY);
                    
                    if ( workitemId != null ){
                    
                        for ( Integer curDetailParamId : 
                            BellarelRatioCalculatorsLoader.getDetailParamIdsWorkitemDependsOn(workitemId) 
                        ){                        
                            
                            // One match is enough. The set keeps each job once; a job whose lookup
                            // fails is reported and skipped.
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
}
