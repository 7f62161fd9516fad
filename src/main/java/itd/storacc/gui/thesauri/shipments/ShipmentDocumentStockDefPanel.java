/*
 * Swing panel that embeds a thSearchPanel listing stock definitions for one shipment document. A
 * stocks-def agent, either passed in or created on first use, supplies the rows. Callers set the
 * document id and editability first, then call initStockDefPanel, which filters the agent, gives
 * it a connector, binds it to the search panel and configures the buttons. The remaining methods
 * forward selection, results and action listeners to the embedded search panel.
 */
package itd.storacc.gui.thesauri.shipments;

import itd.dt.requests.dtResultSet;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.storacc.dtStoraccConnectorFactory;
import itd.storacc.gui.thesauri.stocksdef.StockDefContentsHelper;
import itd.storacc.gui.thesauri.stocksdef.thStocksDefAbstractAgent;
import itd.storacc.gui.thesauri.stocksdef.thStocksDefAgent;
import itd.th.forms.thSearchPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class ShipmentDocumentStockDefPanel extends JPanel implements StockDefContentsHelper {
	/**
	 * Stays null after the no-argument constructor until getStockDefAgent creates a default.
	 */
	private thStocksDefAbstractAgent stockDefAgent = null;
    private thSearchPanel thSearchPanel1;
    private Integer iDocumentId;
    private boolean iEditable;
    
    public ShipmentDocumentStockDefPanel() {
    	initComponents();
    }
    
    public ShipmentDocumentStockDefPanel(thStocksDefAbstractAgent stockDefAgent) {
    	this.stockDefAgent = stockDefAgent;
    	initComponents();
    }
    
    private void initComponents() {
        thSearchPanel1 = new thSearchPanel();
        this.setLayout(new BorderLayout());
        this.add(thSearchPanel1, BorderLayout.CENTER);
    }

	/**
	 * Read only by initStockDefPanel, so setting it afterwards has no effect on an already
	 * initialised panel.
	 */
	public void setDocumentId(Integer pInteger) {
		this.iDocumentId = pInteger;
	}
	
	public Integer getDocumnetId() {
		return this.iDocumentId;
	}

	/**
	 * Also read only at initStockDefPanel time, where it turns the create, edit and delete buttons
	 * on or off.
	 */
	public void setEditable(boolean pBoolean) {
		this.iEditable = pBoolean;
	}
	
	public boolean isEditable() {
		return this.iEditable;
	}
	
	public void setSelectedItem(dtVO pVO) {
		this.thSearchPanel1.setSelectedItem(pVO);
	}
	
	public dtVOArray getVOArray() {
		return thSearchPanel1.getVOArray();
	}
	
	public thStocksDefAbstractAgent getStockDefAgent(){
		// A default thStocksDefAgent is built once, then reused on every later call.
		if(this.stockDefAgent == null){
			this.stockDefAgent = new thStocksDefAgent();
		}
		return stockDefAgent;
	}
	
	public void initStockDefPanel(){
		// The document filter and connector go onto the agent before init, so the search panel is
		// bound to an already configured agent.
		this.getStockDefAgent().setDocumnetIdFilter(this.getDocumnetId());
		this.getStockDefAgent().setConnector(dtStoraccConnectorFactory.getConnector());
		this.thSearchPanel1.init(this.getStockDefAgent());
		//это заставляет оо чтоб окно размещения не закрывалось после нажатия кнопки создать
		this.thSearchPanel1.setCloseAfterCreate(false);
		this.thSearchPanel1.setSelectItemCommit(false);
		// Create, edit and delete follow the editable flag, while the close button is always off.
		this.thSearchPanel1.setCreateItemEnabled(this.isEditable());
		this.thSearchPanel1.setEditItemEnabled(this.isEditable());
		this.thSearchPanel1.setDeleteItemEnabled(this.isEditable());
		this.thSearchPanel1.setCloseItemEnabled(false);
		this.thSearchPanel1.locate();
	}
	
	public dtResultSet getStockDefResultSet() {
		return this.thSearchPanel1.getResultSet();
	}
	
	public thSearchPanel getSearchPanel(){
		return this.thSearchPanel1;
	}
	
	public void addActionListener(ActionListener pListener) {
		this.thSearchPanel1.addActionListener(pListener);
	}

	public void removeActionListener(ActionListener pListener) {
		this.thSearchPanel1.removeActionListener(pListener);
	}
	
	public ActionListener[] getActionListener() {
		return this.thSearchPanel1.getActionListeners();
	}
}
