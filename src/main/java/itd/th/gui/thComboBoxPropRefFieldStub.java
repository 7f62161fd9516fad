package itd.th.gui;

import itd.dt.vo.dtField;
import itd.th.thAgent;

/** A combo whose rows are shown by a reference field of the agent, such as a job's name. */
public class thComboBoxPropRefFieldStub extends thComboBoxPropAliasStub<thAgent<?>>
{
	public void setRefField(dtField pField) { setShownField(pField); }

	/** The agent behind the reference field. */
	public thAgent<?> getHiddenAgent() { return getThAgent(); }
}
