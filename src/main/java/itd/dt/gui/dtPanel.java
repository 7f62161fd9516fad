package itd.dt.gui;

import itd.dt.dtAgent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A form whose components the agent's mapper binds to the agent's VO; the mapper's events reach
 * this panel's listeners.
 */
public class dtPanel<A extends dtAgent> extends JPanel
{
	private A _agent;
	private final List<DtEventListener> _listeners = new ArrayList<>();

	public A getAgent() { return _agent; }

	public void setAgent(A pAgent)
	{
		_agent = pAgent;
		pAgent.getMapper().setContainer(this);
		for (DtEventListener mListener : _listeners)
			pAgent.getMapper().addDtEventListener(mListener);
	}

	public void addDtEventListener(DtEventListener pListener)
	{
		_listeners.add(pListener);
		if (_agent != null)
			_agent.getMapper().addDtEventListener(pListener);
	}
}
