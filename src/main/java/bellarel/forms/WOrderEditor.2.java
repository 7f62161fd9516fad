package bellarel.forms;
import itd.beans.buttons.StdResourceBasedButton;
import itd.beans.datetime.DateTimeFieldPanel;
import itd.dt.dtDoubleComponent;
import itd.dt.dtException;
import itd.dt.dtIntegerComponent;
import itd.dt.dtMapper;
import itd.dt.dtPropertyAccessException;
import itd.dt.dtStringComponent;
import itd.dt.gui.dtPanel;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOPropAlias;
import itd.resources.appprop.AppPropertyException;
import itd.th.gui.thComboBoxPropAliasStub;
import itd.th.thItemDialog;
import itd.th.thItemResult;
import itd.th.vo.ThClass;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.vms.misha.Messenger;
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
import bellarel.ns.nsNameStub;
import bellarel.ratio.RationingParameters;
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
import bellarel.thesauri.jobs.thWOrderJobsAgent;
import bellarel.thesauri.worderparams.WOrderParamEditorPanel;
import bellarel.thesauri.worderparams.thWOrderParamsAgent;
import bellarel.thesauri.worders.WOrderAutoEngineStub;
import bellarel.thesauri.worders.thWOrdersAgent;
import bellarel.util.texts;

public class WOrderEditor extends thItemDialog implements thItemResult, ActionListener
{

    private static Logger log = Logger.getLogger(WOrderEditor.class);
    public Integer DEFAULT_STOCK_ID = null;
    String workDiscountValueStr = null;
    private dtDoubleComponent ebpWorkOrderPayed;
    private dtDoubleComponent ebpWorkOrderJobsSum;
    private dtDoubleComponent ebpWorkOrderComponentsSum;
    private FinishedIntegerComponent ebpFinished;
    private dtDoubleComponent ebpPriceRatio;
    private dtDoubleComponent ebpCurrencyRate;
    private ArrayList<WOrderParamEditorPanel> parameters = null;
    private thWOrderJobsAgent _worderJobsAgent;
    private RationingParameters rationingParameters = null;
    private int version = 4000;
    /**
     * Detail parameter id to engine parameter, for the currently selected engine. The map is
     * static, so every editor instance reads and refills the same map.
     */
    private static final HashMap<Integer, dtVO> AUTO_ENGINE_PARAMS = new HashMap<Integer, dtVO>();
    private JPanel commentPanel1;
    private JPanel commentPanel2;
    private JPanel commentTab;
    private thComboBoxPropAliasStub<thCustomerContactsAgent> defaultContact;
    private thComboBoxPropAliasStub<thCustomerEmailsAgent> defaultEmail;

    /**
     * Integer field that records whether its value was changed by hand. Only a manual change
     * triggers the SMS prompt in addHiddenComponents.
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

    /**
     * Fuel goes back to its first entry, the text fields are emptied, and passing a null key to
     * the mark agent clears the mark.
     */
    private void clearAutoEngineFields() throws dtException
    {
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

    /**
     * This deletes every stored parameter of this order, whatever its engine.
     */
    private void removeWorderParams() throws dtException
    {
        thWOrderParamsAgent wpAgent = new thWOrderParamsAgent();
        wpAgent.setWorderId((Integer) this.getId());
        for (dtVO woParam : wpAgent.locateThesauriAllParameters().getArray())
        {
            wpAgent.delete(woParam);
        }
    }

    /**
     * This drops the cached rationing and parameter panels so the next calculation rebuilds them
     * for the current engine.
     */
    private void recalculateForAutoEngineEvent()
    {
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
        // The map is emptied first, so a null engine or an engine with no parameters leaves it
        // empty.
        AUTO_ENGINE_PARAMS.clear();
        if (autoEngineVO != null)
        {
            thAutoEngineParamsAgent autoEngineParamsAgent = new thAutoEngineParamsAgent();
            autoEngineParamsAgent.setAutoEngineId((Integer) autoEngineVO.getPrimaryKey());
            for (dtVO autoEngineParamVO : autoEngineParamsAgent.locateThesauriAllParameters().getArray())
            {
                // A duplicate detail parameter id keeps only the last parameter returned.
                AUTO_ENGINE_PARAMS.put(
                    (Integer) autoEngineParamVO.getProp(AutoEngineParamEntity.FLD_DETAIL_PARAM_ID),
                    autoEngineParamVO);
            }
        }
    }

    @Override
    public final void init(Integer key) throws dtException
    {
        workDiscountValueStr = null;
        try
        {
            // If the stock property can't be read, an error is shown and loading goes on with
            // DEFAULT_STOCK_ID left unchanged.
            this.DEFAULT_STOCK_ID = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_STOCK_ID).getIntValue();
        }
        catch (AppPropertyException ex)
        {
            Messenger.ShowError(ex);
        }
        try
        {
            initComponents();
            // These hidden fields are added before the record is loaded at initByKey. Their names
            // carry the "dt_" prefix that the mapper is given below.
            addHiddenComponents();
            this._worderJobsAgent = new thWOrderJobsAgent();
            editCurrencyRateButton.setVisible(BellarelProfileXML.getIntance().isCurrencyOrderRateEditable());
            // The persistent query properties are read from the agent the combo already has,
            // before that agent is replaced.
            ebpCurrency.setAdditionalProperties(ebpCurrency.getThAgent().getAllPersistantQueryProperies());
            ebpCurrency.setThAgent(new thCurrenciesAgent());
            BellarelProfileXML.NumerationType invoiceNumeration = BellarelProfileXML.getIntance().getInvoiceNumerationType();
            if (!BellarelProfileXML.NumerationType.SEQUENTIALLY.equals(invoiceNumeration))
            {
                invoiceNoLabel.setVisible(false);
                ebpInvoiceNo.setVisible(false);
            }

            if (!BellarelProfileXML.getIntance().getOrderUseType())
            {
                jPanel20.remove(orderTypePanel);
            }

            thAutomarksAgent automarksAgent = new thAutomarksAgent();
            this.nsCustomer.setThAgent(new thCustomersAgent());
            this.nsAutomark.setThAgent(automarksAgent);
            this.nsOpenEmployeeId.setThAgent(new thEmployeesAgent());
            this.nsCloseEmployeeId.setThAgent(new thEmployeesAgent());
            this.nsAutoEngine.setThAgent(new thAutoEnginesAgent());

            this.panel.setAgent(new thWOrdersAgent());

            // With one currency or none there is nothing to choose, so the combo is locked.
            if (ebpCurrency.getItemCount() < 2)
            {
                ebpCurrency.setEditable(false);
            }

            try
            {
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

            getAgent().initByKey(key);

            if (isNew())
            {

                // version 4000 is the default. 3007 is used when the OLD style is configured, when
                // the user picks the second button under MIXED, or when an existing order has no
                // detail id. Below 4000, the "detail" card is shown instead of "detailId".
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

                // A new order opens at the current time.
                this.ebpWorkOrderOpenDate.setTime(Calendar.getInstance());
                setTitle(texts.getString("bellarel.WOrderEditor.newTitle"));
            }
            else
            {
                setTitle(texts.getString("bellarel.WOrderEditor.title") + " №" + this.ebpWorkOrderName.getText());
                try
                {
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
            CardLayout cl = (CardLayout) (detailPanel.getLayout());
            if (this.getVersion() < 4000)
            {
                cl.show(detailPanel, "detail");
            }
            else
            {
                cl.show(detailPanel, "detailId");
            }

            initCustomerComponentsPanelDuties();
            initStockDuties();
            initStockPanel();
            initJobsPanel();
            initCustomerComponentsPanel();
            initCommentPanel();
            initEmailContact();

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
                // Totals are recalculated only for an order that already exists. A new order gets
                // the default currency instead.
                recalculate();
                hideComponents();
            }

            if (!BellaRelUtils.isSmsProviderAvailable())
            {
                smsButtonsPanel.setVisible(false);

                // The index is incremented before the comparison, so the first component is index
                // 0. The comment tab's title is changed when no SMS provider is available.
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

            final thAutoYearsAgent autoYearsAgent = new thAutoYearsAgent();
            final thAutoModelsAgent autoModelsAgent = new thAutoModelsAgent();

            if (this.getVersion() < 4000)
            {
                // In the old style, the engine selector is hidden unless this property has a
                // value.
                if (dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_ENGINES_VISIBLE_OLD_STYLE).getValue() == null)
                {
                    nsAutoEngine.setVisible(false);
                }
            }

            // The map is filled for the engine already on the order before the listener is
            // attached. It is refilled on every change.
            initAutoEngineParams(this.nsAutoEngine.getVO());

            // Only changes to "dtPrimaryKey" are handled. A non-null key takes over the engine
            // data, and a null key clears it. Each path asks for confirmation first if engine
            // fields already hold data.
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
                                // Throwing PropertyVetoException rejects the new engine, so the
                                // selector keeps the engine it had before.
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

                            // The ternary has type Object, so String.valueOf(Object) is the
                            // overload used, and a missing name gives an empty field.
                            ebpWorkOrderAutoEngine.setText(String.valueOf(vo.getProp(ThClass.FLD_NAME) == null ? "" : (Object) vo.getProp(ThClass.FLD_NAME)));

                            // The year, model and mark are resolved in a chain: the engine gives
                            // the year, the year gives the model, the model gives the mark.
                            // automarksAgent is the agent of nsAutomark, so the last call also
                            // updates the mark field.
                            autoYearsAgent.initByKey(vo.getProp(AutoEngineEntity.FLD_AUTO_YEAR_ID));
                            dtVO autoYearVO = autoYearsAgent.getVOClone();
                            autoModelsAgent.initByKey(autoYearVO.getProp(AutoYearEntity.FLD_AUTO_MODEL_ID));
                            dtVO autoModelVO = autoModelsAgent.getVOClone();
                            automarksAgent.initByKey(autoModelVO.getProp(AutoModelEntity.FLD_AUTO_MARK_ID));

                            Object autoYear = autoYearVO.getProp(AutoYearEntity.FLD_YEAR);
                            // A null year or model name is passed to setText as null, which leaves
                            // the Swing field empty.
                            String autoYearTxt = autoYear == null ? null : String.valueOf(autoYear);
                            ebpWorkOrderAutoYear.setText(autoYearTxt);
                            ebpWorkOrderAutoModel.setText(autoModelVO.getProp(ThClass.FLD_NAME) == null ? null : String.valueOf((Object) autoModelVO.getProp(ThClass.FLD_NAME)));

                            initAutoEngineParams(vo);

                            thWOrderParamsAgent wpAgent = new thWOrderParamsAgent();
                            wpAgent.setWorderId((Integer) this.getId());
                            // Stored order parameters are synced only for an order that already
                            // has an id. For a new order, only the form fields and
                            // AUTO_ENGINE_PARAMS change, and the recalculation below is skipped.
                            if (this.getId() != null)
                            {
                                // This list is read once before the loop, so the isEmpty check
                                // below sees the state before any updates or deletes.
                                List<dtVO> worderParamList = wpAgent.locateThesauriAllParameters().getArray();
                                for (dtVO worderParamVO : worderParamList)
                                {
                                    // An order parameter whose detail parameter id also exists for
                                    // the new engine takes that engine's value. Any other order
                                    // parameter is deleted.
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

                                // New parameters are created only if the order had none at all.
                                // Only engine parameters that at least one order job depends on
                                // are added.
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

                                // This rebuilds the parameter panel and totals from the parameters
                                // just saved or deleted.
                                recalculateForAutoEngineEvent();
                            }
                        }
                        catch (dtPropertyAccessException ex1)
                        {
                            java.util.logging.Logger.getLogger(WOrderEditor.class.getName()).log(Level.SEVERE, null, ex1);
                        }
                        catch (dtException ex1)
                        {
                            java.util.logging.Logger.getLogger(WOrderEditor.class.getName()).log(Level.SEVERE, null, ex1);
                        }
                    }
                    else
                    {
                        try
                        {
                            if (this.isAnyInfoAboutEngine())
                            {
                                if (!Messenger.ShowConfirmWarning(texts.getString("bellarel.WOrderEditor.autoEngineDeleteFields")))
                                {
                                    throw new PropertyVetoException("Denied deleting info of engine!", evt);
                                }
                            }
                            // For a removed engine, the order is cleared fields first, then
                            // deleted parameters, then the recalculation. The engine parameter map
                            // is emptied last.
                            clearAutoEngineFields();

                            removeWorderParams();
                            recalculateForAutoEngineEvent();

                            initAutoEngineParams(null);
                        }
                        catch (dtException ex1)
                        {
                            java.util.logging.Logger.getLogger(WOrderEditor.class.getName()).log(Level.SEVERE, null, ex1);
                        }
                    }
                }
            });

            // Images load only for a saved order, and only if the image board is one of the tabs.
            if (this.getId() != null && tabbedPane.indexOfComponent(imageBoard) >= 0)
            {
                imageBoard.setWorderInfo(new WOrderInfo(this.getId(), (dtVO) nsCustomer.getAgent().getVOClone()));
                imageBoard.loadImages();
            }
        }
        catch (Exception ex)
        {
            // Any failure during setup reaches the caller as a dtException.
            throw new dtException(ex);
        }
    }

    private void addHiddenComponents()
    {
        panel.add(this.dt_worderName = new dtStringComponent("dt_name"));
        panel.add(this.dt_stockDocumentId = new dtIntegerComponent("dt_stockDocumentId"));
        panel.add(this.dt_worderId = new dtIntegerComponent("dt_id"));
        panel.add(this.dt_messageActual = new dtIntegerComponent("dt_messageActual"));
        // Paid amount and both sums default to 0. Price ratio and currency rate have no default.
        ebpWorkOrderPayed = (dtDoubleComponent) panel.add(new dtDoubleComponent("dt_payed"));
        ebpWorkOrderPayed.setDefaultValue((double) 0);

        ebpWorkOrderJobsSum = (dtDoubleComponent) panel.add(new dtDoubleComponent("dt_jobsSum"));
        ebpWorkOrderJobsSum.setDefaultValue((double) 0);
        ebpWorkOrderComponentsSum = (dtDoubleComponent) panel.add(new dtDoubleComponent("dt_componentsSum"));
        ebpWorkOrderComponentsSum.setDefaultValue((double) 0);

        ebpPriceRatio = (dtDoubleComponent) panel.add(new dtDoubleComponent("dt_priceRatio"));
        ebpCurrencyRate = (dtDoubleComponent) panel.add(new dtDoubleComponent("dt_currencyRate"));
        panel.add(ebpFinished = new FinishedIntegerComponent("dt_finished"));

        ebpFinished.addPropertyChangeListener("value", evt -> {
            Object newValue = evt.getNewValue();
            if (newValue != null
            && newValue instanceof Number
            && ((Number) newValue).intValue() > 0
            && ebpFinished.isManualyChanged()
            )
            {
                // The flag is reset before the dialog, so each manual change prompts at most once.
                // Values set without the flag, or values of zero or less, never prompt.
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

    private void initCommentPanel()
    {
        // The comment panels show only when a comment exists. Caret position 0 scrolls the text to
        // its start.
        boolean visible = !ebpWorkOrderComment.getText().isEmpty();

        commentPanel1.setVisible(visible);
        commentPanel2.setVisible(visible);
        ebpWorkOrderComment.setCaretPosition(0);
    }
    private ImageBoard imageBoard;
    private StdResourceBasedButton editCurrencyRateButton;
    private thComboBoxPropAliasStub<thCurrenciesAgent> ebpCurrency;
    private JLabel invoiceNoLabel;
    private JTextField ebpInvoiceNo;
    private JPanel orderTypePanel;
    private JPanel paramsPanel;
    private JTextArea ebpCommentForPrint;
    private JTextField ebpAutoPower;
    private DateTimeFieldPanel ebpWorkOrderOpenDate;
    private WOrderAutoEngineStub nsAutoEngine;
    private JLabel ebpWorkOrderName;
    private JTextArea ebpWorkOrderComment;
    private JTextField ebpWorkOrderAutoCyl;
    private JTextField ebpWorkOrderAutoCylR;
    private JComboBox ebpWorkOrderAutoFuel;
    private JTextField ebpWorkOrderAutoValves;
    private JTextField ebpWorkOrderAutoVolume;
    private JTextField ebpWorkOrderAutoEngine;
    private JTextField ebpWorkOrderAutoYear;
    private JTextField ebpWorkOrderAutoModel;
    private nsNameStub nsAutomark;
    private nsNameStub nsCloseEmployeeId;
    private nsNameStub nsCustomer;
    private nsNameStub nsOpenEmployeeId;
    private JPanel smsButtonsPanel;
    private JTabbedPane tabbedPane;
    private dtPanel panel;
    private JPanel detailPanel;

    private dtIntegerComponent dt_stockDocumentId;
    private dtIntegerComponent dt_worderId;
    private dtIntegerComponent dt_messageActual;

    private dtStringComponent dt_worderName;

 

}
