/*
 * Edits one line of a work-order stock specification: a catalogue number, an amount, a price and
 * the work-order job it belongs to, plus a read-only discount and a currency label. openThrowable
 * sets up the job combo and the currency label from the stock-definition agent's jobs agent, locks
 * the inputs when modify rights are missing, and then hands over to the base dialog. Before
 * saving, validateFields checks the catalogue number, both numeric fields and that the work order
 * is still open. commitUserData then fills the hidden document id and remaining amount, and may
 * rewrite the price text with a VAT-rounded value.
 */
package bellarel.forms;

import itd.dt.dtException;
import itd.dt.dtHiddenCarryingComponent;
import itd.dt.dtIntegerComponent;
import itd.dt.dtPropertyAccessException;
import itd.dt.dtSeedingException;
import itd.dt.events.dtSeedingExceptionOccured;
import itd.dt.gui.DtEventListener;
import itd.dt.gui.dtEvent;
import itd.dt.requests.dtVO;
import itd.storacc.StoraccPackageManager;
import itd.storacc.gui.thesauri.catnumbers.thCatNumbersAgent;
import itd.th.gui.thComboBoxPropRefFieldStub;
import itd.th.gui.thItemEditDialog;
import itd.th.security.thAction;
import itd.th.thAgent;
import itd.th.vo.ThClass;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.vms.misha.Messenger;

import bellarel.BellaRelUtils;
import bellarel.ejb3.entity.BellarelStockDefEntity;
import bellarel.ns.nsNameStub;
import bellarel.thesauri.jobs.thWOrderJobsAgent;
import bellarel.thesauri.worders.thWOrdersAgent;
import bellarel.thesauri.worderstockdefs.thWorderStockDefAgent;
import bellarel.util.texts;

/**
 * Диалог редактирования строки спецификации
 */
public class WOrderStockDefEditor extends thItemEditDialog {
	
    /**
     * Messages for the three validation failures, read once from the storacc text bundle when the
     * class loads.
     */
    private static final String VALIDATE_ERROR_CATNUMBER_REQUIRED = StoraccPackageManager.getTextBundle().getString("storacc.StockDefForm.catNumberRequired");
    private static final String VALIDATE_ERROR_AMOUNT_REQUIRED = StoraccPackageManager.getTextBundle().getString("storacc.StockDefForm.amountRequired");
    private static final String VALIDATE_ERROR_PRICE_REQUIRED = StoraccPackageManager.getTextBundle().getString("storacc.StockDefForm.priceRequired");
	
    /**
     * Конструктор
     */    
    public WOrderStockDefEditor() {
        // The visible fields must exist before the catalogue-number stub gets its agent at the end
        // of the constructor.
        initComponents();        
        //-----------------------------------------------
        // скрытые компоненты
        //-----------------------------------------------
        documentIdComponent = addHiddenComponent(new dtIntegerComponent("dt_documentId"));
        // The remaining amount is carried hidden and set from the entered amount text in
        // commitUserData, so a saved line starts with its rest equal to its amount.
        restAmountComponent = addHiddenComponent(new dtIntegerComponent("dt_restAmount"));
        // Starts as null; nothing in this dialog sets it later, so only data loaded through the
        // base dialog can change it.
        excludedComponent = addHiddenComponent(new dtIntegerComponent("dt_excluded"));
        excludedComponent.setValue(null);
        // The stub looks values up through the catalogue-number agent; validateFields reads that
        // agent's primary key to tell whether a number was picked.
        catNumberStub.setThAgent(new thCatNumbersAgent());
    }
    
    /**
     * Проверка данных
     */	
    @Override
    protected boolean validateFields() {
    	// катнум не нулевой
    	if ( catNumberStub.getAgent().getVOPrimaryKey() == null ) {
    		// Without a chosen catalogue number validation stops here, before the numeric fields
    		// are checked.
    		Messenger.ShowMessage(VALIDATE_ERROR_CATNUMBER_REQUIRED);
                return false;
        }
        // количество и цена заданы
        try {
                // The base-class parse helpers throw thParseException carrying the given message
                // when the text is rejected; the throw skips the price check, so only the first
                // failing field is reported.
                parseInteger(amountTextField.getText(), VALIDATE_ERROR_AMOUNT_REQUIRED, 0, null, 0);
                parseDouble(priceTextField.getText(), VALIDATE_ERROR_PRICE_REQUIRED, 0, null, 0);
        } catch ( thParseException e ) {
                Messenger.ShowMessage(e.getData());
        return false;
        }
        // заказ-наряд должен быть открыт
        try {
                // The combo's hidden agent is expected to be the work-order jobs agent installed
                // in openThrowable; a ClassCastException from any other agent type is caught below
                // and shown as an error.
                final thWOrderJobsAgent worderJobsAgent = (thWOrderJobsAgent) jobComboBoxStub.getHiddenAgent();
                final Integer woid = worderJobsAgent.getWorderId();
                // Only an open work order accepts the line; a closed one shows a message and
                // blocks the save.
                if ( thWOrdersAgent.checkIfWorderIsOpen(woid) )
                        return true;
                else {
                        Messenger.ShowMessage(texts.getString("bellarel.WorderExecutorEditor.worderMustBeOpen"));
                        return false;
                }
        } catch ( dtException | ClassCastException e ) {
                Messenger.ShowError(e);
        return false;
        }
    }
    
    /**
     * @inheritDoc
     */
    @Override
    protected boolean commitUserData() {
        // documentId comes from the agent the dialog was opened with, so this cast assumes
        // openThrowable received a thWorderStockDefAgent.
        documentIdComponent.setValue(((thWorderStockDefAgent)getAgent()).getDocumentId());
        // Rest amount takes the raw amount text, which validateFields has already accepted as an
        // integer.
        restAmountComponent.setValue(amountTextField.getText());
        try {
                // A price text that Double.parseDouble rejects lands in the empty catch below, and
                // the text is left as typed.
                final double newPrice = Double.parseDouble(priceTextField.getText());
                final Object oldPrice = getVO().getProp(BellarelStockDefEntity.FLD_PRICE);
                // Rounding applies only when the record already had a numeric price and the user
                // changed it: an old price of 100.0 edited to 120.0 replaces the text with
                // roundPriceWithVAT(120.0), while a new line with a null price keeps the typed
                // text.
                if ( oldPrice != null && oldPrice instanceof Number ) {
                        if (((Number) oldPrice).doubleValue() != newPrice)
                                priceTextField.setText(BellaRelUtils.roundPriceWithVAT(newPrice).toString());
                }
        } catch ( NumberFormatException e ) {
        } catch ( dtPropertyAccessException e ) {
                Messenger.ShowError(e);
        }
        // Always lets the commit continue, even after a property-access error was shown.
        return true;
    }
    
    /**
     * Делает поля неактивными
     */
    private void hideComponents() {
        // Called from openThrowable when the jobs agent denies MODIFY_TH; discount needs no entry
        // because initComponents already makes it read-only.
        catNumberStub.setEditable(false);
        amountTextField.setEditable(false);
        priceTextField.setEditable(false);
        jobComboBoxStub.setEditable(false);    
    }

    /**
     * Установка текста с обозначением валюты
     */
    private void setCurrencyLabel(dtVO currencyVO) {
        try {
                // A null currency clears the label; otherwise the currency's name property is
                // shown, and a read failure leaves the previous text.
                currencyLabel.setText((currencyVO == null) ? "" : (String) currencyVO.getProp(ThClass.FLD_NAME));
        } catch ( dtPropertyAccessException e ) {
                Messenger.ShowError(e);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void openThrowable(thAgent agent, Window parentWindow, Object primaryKey) throws dtException {
        // The job combo gets its reference field and agent before super.openThrowable runs, so
        // both are in place when the base dialog opens the record.
        final thWOrderJobsAgent worderJobsAgent = ((thWorderStockDefAgent) agent).getWorderJobsAgent();
    	jobComboBoxStub.setRefField(worderJobsAgent.getJobNameRefField());
    	jobComboBoxStub.setThAgent(worderJobsAgent);
    	
        // The currency and the access check both come from the jobs agent, not from the
        // stock-definition agent.
        setCurrencyLabel(worderJobsAgent.getCurrencyVO());

        if ( ! worderJobsAgent.hasAccess(thAction.MODIFY_TH) )
            hideComponents();
    	super.openThrowable(agent, parentWindow, primaryKey);
    }    
    
    //---------------------------------------------------------------------
    // Инициализация компонентов диалога
    //---------------------------------------------------------------------
    private void initComponents() {
        catNumberStub = new nsNameStub();
        jLabel1 = new JLabel();
        amountTextField = new JTextField();
        jLabel2 = new JLabel();
        priceTextField = new JTextField();
        jLabel3 = new JLabel();
        discountTextField = new JTextField();
        jLabel4 = new JLabel();
        jobComboBoxStub = new thComboBoxPropRefFieldStub();
        currencyLabel = new JLabel();

        setPreferredSize(new Dimension(487, 225));
        // Routes dt events raised by the base dialog to formDtEventHappened, which handles seeding
        // failures.
        addDtEventListener(new DtEventListener() {
            public void dtEventHappened(dtEvent evt) {
                formDtEventHappened(evt);
            }
        });

        // Rows use gridy steps of 10, from 10 to 50, over columns 1 to 3: right-aligned labels in
        // column 1, inputs in column 2, and the currency label in column 3.
        getItemEditContentPane().setLayout(new GridBagLayout());

        // The catalogue-number stub spans all three columns on the top row.
        catNumberStub.setName("dt_catNumberId");
        catNumberStub.setPreferredSize(new Dimension(460, 50));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getItemEditContentPane().add(catNumberStub, gridBagConstraints);

        jLabel1.setFont(new Font("Lucida Sans", 0, 12));
        jLabel1.setForeground(new Color(0, 0, 0));
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText(texts.getString("bellarel.WOrderStockDefEditor.amountLabel"));
        jLabel1.setPreferredSize(new Dimension(100, 15));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        getItemEditContentPane().add(jLabel1, gridBagConstraints);

        amountTextField.setFont(new Font("Lucida Sans", 1, 12));
        amountTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        amountTextField.setName("dt_amount");
        amountTextField.setPreferredSize(new Dimension(150, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getItemEditContentPane().add(amountTextField, gridBagConstraints);

        jLabel2.setFont(new Font("Lucida Sans", 0, 12));
        jLabel2.setForeground(new Color(0, 0, 0));
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText(texts.getString("bellarel.WOrderStockDefEditor.priceLabel"));
        jLabel2.setPreferredSize(new Dimension(100, 15));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        getItemEditContentPane().add(jLabel2, gridBagConstraints);

        priceTextField.setFont(new Font("Lucida Sans", 1, 12));
        priceTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        priceTextField.setName("dt_price");
        priceTextField.setPreferredSize(new Dimension(150, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getItemEditContentPane().add(priceTextField, gridBagConstraints);

        jLabel3.setFont(new Font("Lucida Sans", 0, 12));
        jLabel3.setForeground(new Color(0, 0, 0));
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText(texts.getString("bellarel.WOrderStockDefEditor.discountLabel"));
        jLabel3.setPreferredSize(new Dimension(100, 15));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        getItemEditContentPane().add(jLabel3, gridBagConstraints);

        // Discount is display-only; this dialog never writes text into it.
        discountTextField.setEditable(false);
        discountTextField.setFont(new Font("Lucida Sans", 1, 12));
        discountTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        discountTextField.setName("dt_discount");
        discountTextField.setPreferredSize(new Dimension(150, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getItemEditContentPane().add(discountTextField, gridBagConstraints);

        jLabel4.setFont(new Font("Lucida Sans", 0, 12));
        jLabel4.setForeground(new Color(0, 0, 0));
        jLabel4.setText(texts.getString("bellarel.WOrderStockDefEditor.forJobLabel"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 50;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        getItemEditContentPane().add(jLabel4, gridBagConstraints);

        // The job combo spans columns 2 and 3 on the last row.
        jobComboBoxStub.setName("dt_worderJobId");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 50;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getItemEditContentPane().add(jobComboBoxStub, gridBagConstraints);

        currencyLabel.setFont(new Font("Lucida Sans", 0, 12));
        gridBagConstraints = new GridBagConstraints();
        // Placed in column 3 of the price row, so the currency reads right after the price.
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        getItemEditContentPane().add(currencyLabel, gridBagConstraints);
    }
    
    private void formDtEventHappened(dtEvent evt) {
        // Only seeding failures are handled; other events pass through untouched.
        if ( evt instanceof dtSeedingExceptionOccured ) {
            Throwable exception = ((dtSeedingExceptionOccured) evt).getCause();
            if ( exception instanceof dtSeedingException ) {
                // A dtSeedingException from the job combo resets that combo's agent with a null
                // key. Seeding exceptions from other components produce no message, while a cause
                // that is not a dtSeedingException is shown as an error.
                if ( ((dtSeedingException) exception).getRelation().getComponent() == jobComboBoxStub ) 
                try {
                    jobComboBoxStub.getThAgent().initByKey(null);
                } catch (dtException e) {
                    Messenger.ShowError(e);
                }
            }
            else
                Messenger.ShowError(exception);
        }
    }
    
    /**
     * Hidden components carry values through the form without a visible field; they are created in
     * the constructor, and the first two are filled in commitUserData.
     */
    private final dtHiddenCarryingComponent documentIdComponent;
    private final dtHiddenCarryingComponent restAmountComponent;
    private final dtHiddenCarryingComponent excludedComponent;

    private nsNameStub catNumberStub;
    private JTextField amountTextField;
    private JTextField priceTextField;
    private JTextField discountTextField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private thComboBoxPropRefFieldStub jobComboBoxStub;
    private JLabel currencyLabel;

}
