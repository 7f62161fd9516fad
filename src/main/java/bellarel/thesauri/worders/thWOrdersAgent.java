/*
 * Work orders; checkIfWorderIsOpen loads one order by key and treats it as open while its act date
 * is null.
 */
package bellarel.thesauri.worders;

import itd.dt.dtException;
import itd.th.vo.ThClass;

import bellarel.ejb3.entity.WorkOrderEntity;
import bellarel.thesauri.thBellarelAgent;

/** Work orders. */
public class thWOrdersAgent extends thBellarelAgent<ThClass<WorkOrderEntity>>
{
	/** Whether the order has no act date yet. */
	public static boolean checkIfWorderIsOpen(Integer pWorderId) throws dtException
	{
		// A fresh agent per call, so checks share no loaded state.
		thWOrdersAgent mAgent = new thWOrdersAgent();
		mAgent.initByKey(pWorderId);
		return mAgent.getVOProperty(WorkOrderEntity.FLD_ACT_DATE) == null;
	}
}
