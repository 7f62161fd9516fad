/*
 * Modal dialog that reverses the posting of a closed work order. The user types the order number
 * and presses Enter or OK, and the order is loaded over the remote connector. If the order has an
 * actDate, its shipment document is unconfirmed through the storacc connector, then actDate is
 * cleared and the order saved. Failures are shown as messages and leave the dialog open; a
 * completed reversal closes it with SUCCESS and Cancel closes it with CANCEL, for the caller to
 * read through getResult.
 */
package bellarel.forms;

import itd.dt.dtException;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOProp;
import itd.dt.requests.dtVOPropAlias;
import itd.storacc.dtStoraccConnectorFactory;
import itd.storacc.gui.thesauri.shipments.ShipmentDocumentManager;
import itd.storacc.gui.thesauri.shipments.thShipmentDocumentsAgent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.ejb.ObjectNotFoundException;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.vms.misha.Messenger;

import bellarel.Application;
import bellarel.beans.buttons.stdButtonCancel;
import bellarel.beans.buttons.stdButtonOk;
import bellarel.thesauri.worders.thWOrdersAgent;
import bellarel.util.texts;

public class WOrderUnconfirm extends javax.swing.JDialog {

    /**
     * Result codes stored in result and returned by getResult.
     */
    public static final int CANCEL = -1;
    public static final int SUCCESS = 1;
    private int result;

    /**
     * Creates the modal unconfirm dialog
     * @param parent owner frame
     */
    public WOrderUnconfirm(Frame parent) {
        // true makes the dialog modal, so setVisible(true) blocks the caller until closeWindow
        // hides it.
        super(parent,true);
        initComponents();
        // Default outcome, so a dialog closed any way other than a successful unconfirm reports
        // CANCEL.
        result=CANCEL;
    }


    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        wOrderName = new JTextField();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        stdButtonCancel1 = new stdButtonCancel();
        stdButtonOk1 = new stdButtonOk();
        jPanel5 = new JPanel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(texts.getString("bellarel.WOrderUnconfirm.title"));
        setPreferredSize(new Dimension(350, 100));

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 10));

        jLabel1.setFont(new Font("Lucida Sans", Font.PLAIN, 12));
        jLabel1.setText(texts.getString("bellarel.WOrderUnconfirm.labelText"));
        jPanel1.add(jLabel1);

        wOrderName.setFont(new Font("Lucida Sans", Font.BOLD, 12));
        wOrderName.setPreferredSize(new Dimension(120, 19));
        wOrderName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                wOrderNameActionPerformed(evt);
            }
        });

        jPanel1.add(wOrderName);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        jPanel2.setLayout(new BorderLayout());

        jPanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        jPanel2.add(jPanel3, BorderLayout.WEST);

        jPanel4.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        stdButtonCancel1.setText("stdButtonCancel1");
        stdButtonCancel1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stdButtonCancel1ActionPerformed(evt);
            }
        });

        jPanel4.add(stdButtonCancel1);

        stdButtonOk1.setText("stdButtonOk1");
        stdButtonOk1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stdButtonOk1ActionPerformed(evt);
            }
        });

        jPanel4.add(stdButtonOk1);

        jPanel2.add(jPanel4, BorderLayout.EAST);

        jPanel5.setBorder(BorderFactory.createEtchedBorder());

        jPanel2.add(jPanel5, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        // setSize overrides the preferred size set above for the first display, and the window is
        // then centred on screen.
        setSize(new Dimension(360, 101));
        setLocationRelativeTo(null);
    }//GEN-END:initComponents

    private void stdButtonOk1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_stdButtonOk1ActionPerformed
        // OK reuses the text field's Enter handler, so both paths run the same unconfirm logic.
        wOrderNameActionPerformed(evt);
    }//GEN-LAST:event_stdButtonOk1ActionPerformed

    private void wOrderNameActionPerformed(ActionEvent evt) {//GEN-FIRST:event_wOrderNameActionPerformed

        try{
            // Non-numeric text throws NumberFormatException here, which its own catch below
            // reports.
            Integer id = new Integer(wOrderName.getText());
            // Negative numbers get the not-found message without any query; zero is passed on.
            if(id.intValue()>=0){
                thWOrdersAgent agent = new thWOrdersAgent();

                agent.setConnector(Application.getRemoteConnector());
                agent.initByKey(id);
                
                dtVO vo = agent.getVOClone();
                dtVOProp actDateProp = new dtVOPropAlias<>("actDate");
                // An order without actDate has not been closed, so there is nothing to reverse.
                if(vo.getProp(actDateProp) == null)
                    Messenger.ShowMessage(texts.getString("bellarel.WOrderUnconfirm.OrderNotClosed"));
                else {
                    //Обработка расходного документа
                    thShipmentDocumentsAgent docAgent = new thShipmentDocumentsAgent();
                    docAgent.setConnector(dtStoraccConnectorFactory.getConnector());
                    // The shipment document is found through the order's stockDocumentId and
                    // handled over the storacc connector, separate from the remote connector used
                    // for the order.
                    docAgent.initByKey(vo.getProp(new dtVOPropAlias<>("stockDocumentId")));
                    dtVO docVO = docAgent.getVOClone();
                    ShipmentDocumentManager docManager = new ShipmentDocumentManager(docAgent);
                    docManager.unconfirmDocument(docVO);

                    //Снятие состояния "Проведено" с заказа-наряда и сохранение измений
                    vo.setProp(actDateProp, null);
                    // The order is saved only after its document has been unconfirmed; an
                    // exception from either step goes to the catch blocks and the dialog stays
                    // open.
                    agent.save(vo);

                    Messenger.ShowMessage(texts.getString("bellarel.WOrderUnconfirm.OrderUnconfirmSuccessful"));
                    closeWindow(SUCCESS);
                }
            } else Messenger.ShowMessage(texts.getString("bellarel.WOrderOpen.ObjectNotFoundException"));
        } catch (dtException e) {
                // A missing order arrives as a dtException whose root cause is
                // ObjectNotFoundException, and it gets the same not-found message as a negative
                // number.
                if(e.getRootCause() instanceof ObjectNotFoundException)
                    Messenger.ShowMessage(texts.getString("bellarel.WOrderOpen.ObjectNotFoundException"));
                else Messenger.ShowError(e);
        } catch (NumberFormatException e){
             Messenger.ShowMessage(texts.getString("bellarel.WOrderOpen.NumberFormatException"));
        } catch (Exception e){
            Messenger.ShowError(e);
        }
    }//GEN-LAST:event_wOrderNameActionPerformed

    private void stdButtonCancel1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_stdButtonCancel1ActionPerformed
        closeWindow(CANCEL);
    }//GEN-LAST:event_stdButtonCancel1ActionPerformed


    /**
     * Hides rather than disposes, so the caller can still read getResult once the modal call
     * returns.
     */
    public void closeWindow(int pResult){

        result=pResult;
        setVisible(false);
    }


    public int getResult(){

        return result;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private stdButtonCancel stdButtonCancel1;
    private stdButtonOk stdButtonOk1;
    private JTextField wOrderName;
    // End of variables declaration//GEN-END:variables

}
