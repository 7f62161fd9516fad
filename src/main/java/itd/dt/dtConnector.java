package itd.dt;

import itd.dt.requests.dtRequestSet;
import itd.dt.requests.dtResultSet;
import itd.dt.requests.dtUpdateSet;

/**
 * The one way to the data: queries, updates and plain SQL updates.
 */
public interface dtConnector
{
	dtResultSet handleRequestSet(dtRequestSet pRequestSet) throws dtException;

	dtResultSet handleUpdateSet(dtUpdateSet pUpdateSet) throws dtException;

	void handleNativeSqlUpdate(String pSql) throws dtException;
}
