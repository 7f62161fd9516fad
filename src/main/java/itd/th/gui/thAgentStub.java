package itd.th.gui;

import itd.dt.dtException;
import itd.dt.dtPrimaryKeyChanged;
import itd.dt.dtValueComponent;
import itd.dt.events.dtSeedingPerformed;
import itd.dt.gui.DtEventListener;
import itd.dt.gui.dtEvent;
import itd.dt.requests.dtVO;
import itd.th.thAgent;
import itd.th.thItemEditor;

import java.awt.LayoutManager;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.vms.misha.Messenger;

/**
 * A component that shows one row of a thesaurus, held by its agent, and lets the user pick
 * another. A pick is first offered as the vetoable "dtPrimaryKey" change (old and new VO), then
 * taken and told as dtPrimaryKeyChanged. Seeding sets the key without asking. Whatever gives its
 * agent another row, the stub shows it.
 */
public abstract class thAgentStub<A extends thAgent> extends JPanel implements dtValueComponent, thItemEditor
{
	private A _agent;
	private String _dtName;
	private boolean _editable = true;
	private final List<DtEventListener> _listeners = new ArrayList<>();

	protected thAgentStub(LayoutManager pLayout)
	{
		super(pLayout);
	}

	/** Shows the agent's current row. */
	protected abstract void showVO();

	/** The agent when none was given. */
	protected A createAgent() { return null; }

	public A getThAgent()
	{
		if (_agent == null)
			_agent = listen(createAgent());
		return _agent;
	}

	/** The agent, whose every new row this stub shows from now on, whoever gave it. */
	private A listen(A pAgent)
	{
		if (pAgent != null)
			pAgent.getMapper().addDtEventListener(e -> {
				if (e instanceof dtSeedingPerformed)
					showVO();
			});
		return pAgent;
	}

	public A getAgent() { return getThAgent(); }

	public void setThAgent(A pAgent)
	{
		_agent = listen(pAgent);
		showVO();
	}

	public dtVO getVO()
	{
		return getThAgent() == null ? null : getThAgent().getVOClone();
	}

	public void setDtName(String pName) { _dtName = pName; }

	@Override
	public String getDtName() { return _dtName; }

	public void setEditable(boolean pEditable) { _editable = pEditable; }

	public boolean isEditable() { return _editable; }

	public void addDtEventListener(DtEventListener pListener) { _listeners.add(pListener); }

	protected void fire(dtEvent pEvent)
	{
		for (DtEventListener mListener : new ArrayList<>(_listeners))
			mListener.dtEventHappened(pEvent);
	}

	@Override
	public Object getValue()
	{
		return getThAgent() == null ? null : getThAgent().getVOPrimaryKey();
	}

	@Override
	public void setValue(Object pKey) throws dtException
	{
		getThAgent().initByKey(pKey);
	}

	/**
	 * Offers the picked row (an empty VO for none) to the vetoable listeners and takes it unless
	 * one refuses. Whether it was taken.
	 */
	protected boolean change(dtVO pNewVO)
	{
		dtVO mOldVO = getVO();
		try {
			fireVetoableChange("dtPrimaryKey", mOldVO, pNewVO);
			getThAgent().initByKey(pNewVO.getPrimaryKey());
		} catch (PropertyVetoException e) {
			showVO();
			return false;
		} catch (dtException e) {
			Messenger.ShowError(e);
			return false;
		}
		fire(new dtPrimaryKeyChanged(this, mOldVO, pNewVO));
		return true;
	}
}
