/*
 * Reads one application property by name through the default executor's query on appproperties;
 * every getManager call returns the same manager.
 */
package bellarel.appprop.impl;

import elma.th.ejb3.entity.AppPropertyEntity;

import itd.dt.dtException;
import itd.dt.dtExecutor;
import itd.dt.requests.dtVOArray;
import itd.mq.sql.mqSQLQuery;
import itd.resources.appprop.AppPropertiesManager;
import itd.resources.appprop.AppProperty;
import itd.resources.appprop.AppPropertyException;
import itd.th.vo.ThRealClassPool;

/** Application properties from the appproperties table, read through the program's connector. */
public class dtAppPropertiesManagerFactory
{
	private static final AppPropertiesManager MANAGER = pName -> {
		try {
			// Only current rows count: originalId and hidden must both be null; of several matches
			// the first is used.
			dtVOArray mFound = dtExecutor.getInstance().query(ThRealClassPool.get(AppPropertyEntity.class, true), new mqSQLQuery(
					"SELECT * FROM appproperties WHERE name = ? AND originalId IS NULL AND hidden IS NULL", pName));
			// No match yields an AppProperty holding null, not an error; a failed query becomes
			// AppPropertyException.
			return new AppProperty(pName, mFound.size() == 0 ? null : (String) mFound.get(0).getProp(AppPropertyEntity.FLD_VALUE));
		} catch (dtException e) {
			throw new AppPropertyException("Can't read application property " + pName, e);
		}
	};

	public static AppPropertiesManager getManager() { return MANAGER; }
}
