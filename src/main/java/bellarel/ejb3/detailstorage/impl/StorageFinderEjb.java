/*
 * Finds the work orders still in the shop for storage runs: each public method appends its
 * conditions to one shared base query, and find sends it as a single meta query to the injected
 * facade.
 */
package bellarel.ejb3.detailstorage.impl;

import elma.dt.ejb3.session.DtFacadeLocal;

import itd.dt.dtException;
import itd.dt.requests.dtExceptionResult;
import itd.dt.requests.dtGeneralResult;
import itd.dt.requests.dtMetaQueryRequest;
import itd.dt.requests.dtRequestSet;
import itd.dt.requests.dtRequestTally;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.mq.sql.mqSQLQuery;
import itd.th.vo.ThRealClassPool;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import bellarel.ejb3.detailstorage.StorageFinder;
import bellarel.ejb3.entity.WorkOrderEntity;

@Stateless
public class StorageFinderEjb implements StorageFinder
{
	/**
	 * Current rows only (no originalId, not hidden) and no act date; callers append further
	 * conditions after it.
	 */
	private static final String IN_SHOP = "SELECT * FROM worders WHERE originalId IS NULL AND hidden IS NULL AND actDate IS NULL";

	@EJB
	private DtFacadeLocal dtFacade;

	@Override
	public List<dtVO> findWordersForStorageCalculation(String pMode) throws dtException
	{
		return find(new mqSQLQuery(IN_SHOP + " ORDER BY id"));
	}

	@Override
	public List<dtVO> findWordersForStorageNotification(String pMode, int pDays) throws dtException
	{
		// The cutoff is midnight in the system zone pDays before today: with pDays 3 and today day
		// D, it is the start of day D−3, so an order opened during that day is left out.
		Date mOpenedBefore = Date.from(LocalDate.now().minusDays(pDays).atStartOfDay(ZoneId.systemDefault()).toInstant());
		return find(new mqSQLQuery(IN_SHOP + " AND openDate < ? ORDER BY id", new java.sql.Timestamp(mOpenedBefore.getTime())));
	}

	private List<dtVO> find(mqSQLQuery pQuery) throws dtException
	{
		dtRequestSet mRequest = new dtRequestSet();
		// The tally returned by add is the key to this request's result in the answered set.
		dtRequestTally mTally = mRequest.add(new dtMetaQueryRequest(pQuery, ThRealClassPool.get(WorkOrderEntity.class, false)));
		dtGeneralResult mResult = dtFacade.handleRequestSet(mRequest).get(mTally);
		// A failed request comes back as an exception result, not thrown, so it is rethrown here.
		if (mResult instanceof dtExceptionResult)
			throw ((dtExceptionResult) mResult).getException();
		return ((dtVOArray) mResult).getArray();
	}
}
