package itd.dt;

import itd.dt.requests.dtClass;
import itd.dt.requests.dtExceptionResult;
import itd.dt.requests.dtGeneralResult;
import itd.dt.requests.dtMetaQueryRequest;
import itd.dt.requests.dtRemoteException;
import itd.dt.requests.dtRequestSet;
import itd.dt.requests.dtRequestTally;
import itd.dt.requests.dtResultSet;
import itd.dt.requests.dtUpdateSet;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.dt.requests.dtVOProp;
import itd.dt.requests.dtVOPropAlias;
import itd.mq.sql.mqSQLQuery;

import java.util.List;

/**
 * Sends the client's queries and changes through one connector; a failure on the server comes
 * back as a dtRemoteException.
 */
public class dtExecutor
{
	private static dtConnector DEFAULT_CONNECTOR;

	private final dtConnector _connector;

	public dtExecutor(dtConnector pConnector) { _connector = pConnector; }

	/** The connector of the program, set once at its start. */
	public static void setDefaultConnector(dtConnector pConnector) { DEFAULT_CONNECTOR = pConnector; }

	public static dtConnector getDefaultConnector() { return DEFAULT_CONNECTOR; }

	public static dtExecutor getInstance() { return new dtExecutor(DEFAULT_CONNECTOR); }

	public dtResultSet handleRequestSet(dtRequestSet pRequestSet) throws dtException
	{
		return _connector.handleRequestSet(pRequestSet);
	}

	public dtVOArray query(dtClass pVOClass, mqSQLQuery pQuery) throws dtException
	{
		dtRequestSet mRequest = new dtRequestSet();
		dtRequestTally mTally = mRequest.add(new dtMetaQueryRequest(pQuery, pVOClass));
		return (dtVOArray) check(handleRequestSet(mRequest).get(mTally));
	}

	private static dtGeneralResult check(dtGeneralResult pResult) throws dtRemoteException
	{
		if (pResult instanceof dtExceptionResult)
			throw new dtRemoteException(((dtExceptionResult) pResult).getException());
		return pResult;
	}

	/** Stores a new or changed VO and gives it back as stored; an unchanged VO comes back as it is. */
	public dtVO save(dtVO pVO) throws dtException
	{
		dtUpdateSet mUpdate = new dtUpdateSet();
		dtRequestTally mTally;
		switch (pVO.getStatus()) {
			case SAVED:
				return pVO;
			case LOCAL:
				mTally = mUpdate.createEntity(pVO);
				break;
			case CHANGED:
				mTally = mUpdate.updateEntity(pVO, null);
				break;
			default:
				throw new dtRuntimeException("Attempt to save deleted dtVO!");
		}
		return (dtVO) check(_connector.handleUpdateSet(mUpdate).get(mTally));
	}

	/** Deleting hides the row. */
	public void delete(dtVO pVO) throws dtException
	{
		dtVO mVO = pVO.clone();
		mVO.setProp(new dtVOPropAlias("hidden"), 1);
		save(mVO);
		pVO.setStatus(dtVO.Status.DELETED);
	}

	/** Saves each changed VO of the array. */
	public void commitChanges(dtVOArray pVOs, List<dtVOProp> pProperties) throws dtException
	{
		for (int i = 0; i < pVOs.size(); i++)
			pVOs.getArray().set(i, save(pVOs.get(i)));
	}
}
