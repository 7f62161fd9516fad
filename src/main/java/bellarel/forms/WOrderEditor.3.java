package bellarel.forms;

import itd.resources.appprop.AppPropertyException;
import itd.th.thItemDialog;
import itd.th.thItemResult;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;
import bellarel.BellaRelProps;
import bellarel.appprop.impl.dtAppPropertiesManagerFactory;
import bellarel.ns.nsNameStub;
import bellarel.thesauri.currencies.thCurrenciesAgent;
import bellarel.thesauri.customercontacts.thCustomerContactsAgent;
import bellarel.thesauri.customeremails.thCustomerEmailsAgent;
import bellarel.thesauri.details.thDetailsAgent;
import bellarel.thesauri.worders.WOrderAutoEngineStub;
import bellarel.util.texts;

/**
 * Dialog for editing one work order across tabs: Data, Parameters, Components, Jobs, Customer
 * components, Comment and Images. Unchecked warnings are suppressed because raw JComboBox,
 * DefaultComboBoxModel and thComboBoxPropAliasStub types are used below.
 */
@SuppressWarnings("unchecked")
public class WOrderEditor extends thItemDialog 
implements thItemResult, ActionListener{
    private static Logger log = Logger.getLogger(WOrderEditor.class);
    
    private javax.swing.JPanel paramsPanel;
    
    /** Builds the form's components and wires their listeners. */
    private void initComponents() {

        // Every component is created before any is configured, so listeners and layouts below can
        // refer to any of these fields.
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
        JPanel24 = new javax.swing.JPanel();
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

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(texts.getString("bellarel.WOrderEditor.title"));
        // The minimum size only limits how far the user can shrink the dialog. pack below sizes it
        // from preferred sizes, including the 810 px preferred width of the tab pane.
        setMinimumSize(new java.awt.Dimension(790, 620));
        // windowClosing fires only when the user asks the window manager to close the dialog, not
        // when the dialog is disposed from code. DISPOSE_ON_CLOSE then disposes the dialog after
        // this listener has run.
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
        // JTabbedPane shows and hides tab components as tabs are selected, so this fires every
        // time the Data tab becomes the selected tab, not just once.
        data.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                dataComponentShown(evt);
            }
        });

        panel.addDtEventListener(new itd.dt.gui.DtEventListener() {
            public void dtEventHappened(itd.dt.gui.dtEvent evt) {
                panelDtEventHappened(evt);
            }
        });
        // Rows are stacked top to bottom in the order they are added below: header,
        // customer/detail/type, vehicle, comment with prices and currency, then invoice.
        panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.Y_AXIS));

        jPanel16.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 0, 0, 0));
        jPanel16.setLayout(new java.awt.GridBagLayout());

        jPanel5.setBackground(java.awt.Color.lightGray);
        jPanel5.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel5.setPreferredSize(new java.awt.Dimension(110, 46));

        // Font styles are given as ints: 1 is Font.BOLD and 0 is Font.PLAIN.
        ebpWorkOrderName.setFont(new java.awt.Font("Lucida Sans", 1, 14));
        ebpWorkOrderName.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        ebpWorkOrderName.setMinimumSize(new java.awt.Dimension(90, 20));
        ebpWorkOrderName.setName("dt_name");
        ebpWorkOrderName.setPreferredSize(new java.awt.Dimension(90, 20));

        jLabel2.setFont(new java.awt.Font("Lucida Sans", 0, 18));
        jLabel2.setForeground(java.awt.Color.gray);
        jLabel2.setText("№");
        jLabel2.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // The number label is pinned to the left. The order name is pushed to the right edge by an
        // elastic gap and held at exactly 82 px wide.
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
        // Vertically: a 7 px top gap, the number label, a related gap, the order name, then 20 px
        // below it.
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(7, 7, 7)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ebpWorkOrderName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(20, 20, 20))
        );

        // A fresh constraints object for each cell resets every field to its default. Otherwise
        // fill, anchor and insets from the previous cell would carry over.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        jPanel16.add(jPanel5, gridBagConstraints);

        jPanel4.setLayout(new java.awt.GridBagLayout());

        nsOpenEmployeeId.setItemName(texts.getString("bellarel.WOrderEditor.openEmployee"));
        nsOpenEmployeeId.setName("dt_openEmployeeId");
        nsOpenEmployeeId.setPreferredSize(new java.awt.Dimension(320, 50));
        gridBagConstraints = new GridBagConstraints();
        // Grid indices are spaced in steps of ten. GridBagLayout gives empty rows and columns no
        // size, so 10/11 and 20/21 act as adjacent columns and leave room to insert cells between
        // them.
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

        // Disabled, so the open date cannot be changed in this form. The close date below stays
        // editable.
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

        // Default constraints leave gridx and gridy relative, so this panel goes right after
        // jPanel5 in the same row.
        jPanel16.add(jPanel4, new java.awt.GridBagConstraints());

        panel.add(jPanel16);

        jPanel20.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Customer sits north, the detail label west, the detail cards in the centre and the order
        // type east, with 8 px gaps between them.
        jPanel20.setLayout(new java.awt.BorderLayout(8, 8));

        jLabel7.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        jLabel7.setText(texts.getString("bellarel.WOrderEditor.detail"));
        jPanel20.add(jLabel7, java.awt.BorderLayout.WEST);

        detailPanel.setLayout(new java.awt.CardLayout());

        // This combo gets its field name through setDtName, with no dt_ prefix, while the plain
        // Swing fields on this form carry a dt_ name through setName.
        ebpWorkOrderDetail.setDtName("detailId");
        ebpWorkOrderDetail.setPropertyAlias("name");
        ebpWorkOrderDetail.setThAgentClass(thDetailsAgent.class);
        // CardLayout shows the first card added, so the detail combo is visible until something
        // switches to the "detail" card. The strings "detailId" and "detail" are the keys for that
        // switch.
        detailPanel.add(ebpWorkOrderDetail, "detailId");

        ebpWorkOrderDetailName.setName("dt_detail");
        detailPanel.add(ebpWorkOrderDetailName, "detail");

        jPanel20.add(detailPanel, java.awt.BorderLayout.CENTER);

        nsCustomer.setName("dt_customerId");
        // A vetoable listener rejects a customer change by throwing PropertyVetoException, and the
        // previous value then stays in place.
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

        // Each entry's index in the combo model follows this array order, 0 to 3. Reordering the
        // keys changes which index each order type has.
        ebpTypeId.setModel(new javax.swing.DefaultComboBoxModel(new String[] { texts.getString("OrderTypeNoComponents"), texts.getString("OrderTypeOurComponents"), texts.getString("OrderTypeCustomerComponents"), texts.getString("OrderTypeOtherWorkshop") }));
        ebpTypeId.setName("dt_delayCauseId");
        orderTypePanel.add(ebpTypeId, java.awt.BorderLayout.CENTER);

        jPanel20.add(orderTypePanel, java.awt.BorderLayout.EAST);

        panel.add(jPanel20);

        jPanel21.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel21.setLayout(new java.awt.GridBagLayout());

        jPanel23.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel23.setLayout(new javax.swing.BoxLayout(jPanel23, javax.swing.BoxLayout.Y_AXIS));

        JPanel24.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        nsAutomark.setName("dt_automarkId");
        nsAutomark.setPreferredSize(new java.awt.Dimension(400, 50));
        JPanel24.add(nsAutomark);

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

        JPanel24.add(jPanel8);

        jPanel23.add(JPanel24);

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

        // Entry indices 0 to 3 follow this array order, so reordering the keys changes each fuel
        // type's index.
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

        // The engine stub sits at the east edge at 280 px wide, which leaves 394 - 280 = 114 px
        // empty on the left of this panel.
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
        // The weights let the auto panel take any extra space, but the horizontal fill stretches
        // only its width. Extra height is left around it.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel21.add(jPanel23, gridBagConstraints);

        panel.add(jPanel21);

        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The prices and currency block is held at its preferred width on the west side, and the
        // comment box takes the remaining width.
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
        // This bundle is loaded directly, in addition to the texts lookup used elsewhere. It is
        // reused later for the contact and email labels and for the Comment tab title.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("bellarel-texts"); // NOI18N
        jLabel1.setText(bundle.getString("bellarel.WOrderEditor.commentExist")); // NOI18N
        jLabel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 3, 0, 3));
        jPanel13.add(jLabel1, java.awt.BorderLayout.CENTER);

        commentPanel1.add(jPanel13, java.awt.BorderLayout.CENTER);

        commentPanel.add(commentPanel1, java.awt.BorderLayout.PAGE_START);

        commentPanel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 2, 2, 2));
        commentPanel2.setLayout(new java.awt.BorderLayout());

        // Both scroll bars are disabled and the preferred size is tiny, so this preview takes
        // whatever room commentPanel gives it and cuts off any text beyond that.
        jScrollPane3.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane3.setPreferredSize(new java.awt.Dimension(10, 10));

        // The preview is read-only, so the comment cannot be typed into here.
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
        // This panel sets only gridx, so GridBagLayout puts each cell in the first row below the
        // lowest component already in its columns. The add order therefore fixes the rows: the
        // four labels take rows 0 to 3 in column 0, and the four values added later take rows 0 to
        // 3 in column 1. Reordering the adds here or below separates labels from their values.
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

        // Disabled, so the payment date cannot be typed in here.
        ebpWorkOrderPayedDate.setEnabled(false);
        ebpWorkOrderPayedDate.setName("dt_payedDate");
        jPanel31.add(ebpWorkOrderPayedDate, java.awt.BorderLayout.EAST);

        // Because it spans columns 0 and 1, this cell goes below the lowest cell in both, which is
        // row 4. The debt label and the debt value added next both land on row 5.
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

        // Debt is drawn in red to set it apart from the other sums.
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
        // Rows 2 to 5 are used and rows 0 and 1 stay empty. Empty GridBag rows take no height, so
        // the label, combo, rate label and rate panel stack without a gap.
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

        ebpCurrency.setDtName("currencyId");
        ebpCurrency.setPreferredSize(new java.awt.Dimension(100, 21));
        ebpCurrency.setPropertyAlias("name");
        // The currency is marked required on the combo itself.
        ebpCurrency.setRequired(true);
        ebpCurrency.setThAgentClass(thCurrenciesAgent.class);
        // As with the customer field, the handler can reject a currency change by throwing
        // PropertyVetoException.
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

        // Disabled, so the act date cannot be typed in here.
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
        // Both grid coordinates are left relative, so this cell's position depends on the
        // component added just before it. It must stay directly after invoiceNoLabel.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel37.add(ebpInvoiceNo, gridBagConstraints);

        jPanel35.add(jPanel37);

        jPanel3.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 25, 0, 0));
        // Two rows and one column stack the two waiting checkboxes vertically.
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

        // Tabs are added in display order, which makes Data index 0 and the initially selected
        // tab.
        tabbedPane.addTab(texts.getString("bellarel.WOrderEditor.Data.tabTitle"), null, data, "");

        // Shown and hidden fire each time the Parameters tab is selected or left, because
        // JTabbedPane toggles the visibility of its tab components.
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

        // getResource returns null when the image is missing from the classpath, and ImageIcon
        // then throws, so building the dialog fails.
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
        // With 3 rows and 4 components, GridLayout computes (4 + 3 - 1) / 3 = 2 columns. Row 0
        // holds the two labels, row 1 holds the contact and email combos, and row 2 stays empty.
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

        // The Images tab is added last, so removing it below shifts no earlier tab's index.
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

        // pack must run first, because centering on the screen uses the size that pack computes.
        pack();
        setLocationRelativeTo(null);
    }

    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JPanel JPanel24;
    private itd.beans.buttons.StdResourceBasedButton buttonCancel;
    private itd.beans.buttons.StdResourceBasedButton buttonOK;
    private itd.beans.buttons.StdResourceBasedButton buttonPrint;
    private itd.beans.buttons.StdResourceBasedButton buttonSave;
    private itd.beans.buttons.StdButton buttonSms;
    private itd.beans.buttons.StdButton buttonSmsReady;
    private javax.swing.JCheckBox closeActCheckBox;
    private javax.swing.JTextArea comment;
    private javax.swing.JPanel commentPanel;
    private javax.swing.JPanel commentPanel1;
    private javax.swing.JPanel commentPanel2;
    private javax.swing.JPanel commentTab;
    private javax.swing.JLabel componentsSum;
    private javax.swing.JPanel componentsTab;
    private javax.swing.JPanel currencyPanel;
    private javax.swing.JLabel currencyRateLabel;
    private javax.swing.JPanel customerComponentsTab;
    private javax.swing.JPanel data;
    private bellarel.gui.JobPriceField debt;
    private itd.th.gui.thComboBoxPropAliasStub<thCustomerContactsAgent> defaultContact;
    private itd.th.gui.thComboBoxPropAliasStub<thCustomerEmailsAgent> defaultEmail;
    private javax.swing.JPanel detailPanel;
    private javax.swing.JTextField ebpAutoPower;
    private javax.swing.JTextArea ebpCommentForPrint;
    private itd.th.gui.thComboBoxPropAliasStub<thCurrenciesAgent> ebpCurrency;
    private javax.swing.JTextField ebpInvoiceNo;
    private javax.swing.JComboBox ebpTypeId;
    private javax.swing.JCheckBox ebpWaitingComponents;
    private javax.swing.JCheckBox ebpWaitingDelivery;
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
    private javax.swing.JTextArea ebpWorkOrderComment;
    private itd.th.gui.thComboBoxPropAliasStub ebpWorkOrderDetail;
    private javax.swing.JTextField ebpWorkOrderDetailName;
    private itd.beans.datefield.DateFieldPanel ebpWorkOrderInvoiceDate;
    private javax.swing.JLabel ebpWorkOrderName;
    private itd.beans.datetime.DateTimeFieldPanel ebpWorkOrderOpenDate;
    private itd.beans.datefield.DateFieldPanel ebpWorkOrderPayedDate;
    private itd.beans.buttons.StdResourceBasedButton editCommentButton;
    private itd.beans.buttons.StdResourceBasedButton editCurrencyRateButton;
    private javax.swing.JLabel finishedLabel;
    private bellarel.image.ImageBoard imageBoard;
    private javax.swing.JLabel invoiceNoLabel;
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
    private javax.swing.JPanel jPanel20;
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
    private WOrderAutoEngineStub nsAutoEngine;
    private bellarel.ns.nsNameStub nsAutomark;
    private bellarel.ns.nsNameStub nsCloseEmployeeId;
    private bellarel.ns.nsNameStub nsCustomer;
    private bellarel.ns.nsNameStub nsOpenEmployeeId;
    private javax.swing.JLabel orderTypeLabel;
    private javax.swing.JPanel orderTypePanel;
    private itd.dt.gui.dtPanel panel;
    
}
