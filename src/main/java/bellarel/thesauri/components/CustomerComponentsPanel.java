/*
 * A Swing panel that shows customer components for one work order inside a thSearchPanel filling
 * the panel's center. Callers set the work order id, the editable flag and the status first, then
 * call initPanel. That method copies them into a new thCustomerComponentAgent and starts the
 * search. Selection, results and action listeners are passed straight through to the embedded
 * search panel.
 */
package bellarel.thesauri.components;

import itd.dt.requests.dtResultSet;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.th.forms.thSearchPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import bellarel.Application;

public class CustomerComponentsPanel extends JPanel
{
	private thSearchPanel thSearchPanel1;
	private Integer iWOrderId;
	private boolean iEditable;
	/**
	 * Held only so initPanel can pass it to the agent; it has no getter here.
	 */
	private boolean status;

	/** Creates new form CustomerComponentsPanel */
	public CustomerComponentsPanel()
	{
		initComponents();
	}

	private void initComponents()
	{
		thSearchPanel1 = new thSearchPanel();
		setLayout(new BorderLayout());
		add(thSearchPanel1, BorderLayout.CENTER);
	}

	public void setWOrderId(Integer pInteger)
	{
		iWOrderId = pInteger;
	}

	public Integer getWOrderId()
	{
		return iWOrderId;
	}

	public void setEditable(boolean pBoolean)
	{
		iEditable = pBoolean;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public boolean isEditable()
	{
		return iEditable;
	}

	public void setSelectedItem(dtVO pVO)
	{
		thSearchPanel1.setSelectedItem(pVO);
	}

	public dtVOArray getVOArray()
	{
		return thSearchPanel1.getVOArray();
	}

	/**
	 * Must run after the setters, since it reads their values at this point. Setting them later
	 * does not update an agent already built. Each call creates and installs a new agent.
	 */
	public void initPanel()
	{
		thCustomerComponentAgent lAgent = new thCustomerComponentAgent();
		lAgent.setWOrderId(getWOrderId());
		lAgent.setConnector(Application.getRemoteConnector());
		lAgent.setStatus(status);
		thSearchPanel1.init(lAgent);
		// A single editable flag turns create, edit and delete on or off together. Closing and
		// commit-on-select stay off in every case.
		thSearchPanel1.setCloseAfterCreate(false);
		thSearchPanel1.setSelectItemCommit(false);
		thSearchPanel1.setCreateItemEnabled(isEditable());
		thSearchPanel1.setEditItemEnabled(isEditable());
		thSearchPanel1.setDeleteItemEnabled(isEditable());
		thSearchPanel1.setCloseItemEnabled(false);
		thSearchPanel1.locate();
	}

	public dtResultSet getResultSet()
	{
		return thSearchPanel1.getResultSet();
	}

	public void addActionListener(ActionListener pListener)
	{
		thSearchPanel1.addActionListener(pListener);
	}

	public void removeActionListener(ActionListener pListener)
	{
		thSearchPanel1.removeActionListener(pListener);
	}

	public ActionListener[] getActionListener()
	{
		return thSearchPanel1.getActionListeners();
	}

}
