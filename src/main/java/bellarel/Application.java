package bellarel;

import elma.th.ejb3.entity.AppPropertyEntity;

import itd.th.vo.ThRealClassPool;

import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;

/**
 * The program's start: the EJB container with the server beans, then the client's dialogs.
 */
public class Application
{
	private static EJBContainer container;

	/** Starts the embedded container on the HSQLDB database of that URL, once. */
	public static synchronized EJBContainer startContainer(String pDbUrl)
	{
		if (container == null) {
			Properties mProperties = new Properties();
			mProperties.put("bellarelDS", "new://Resource?type=DataSource");
			mProperties.put("bellarelDS.JdbcDriver", "org.hsqldb.jdbcDriver");
			mProperties.put("bellarelDS.JdbcUrl", pDbUrl);
			container = EJBContainer.createEJBContainer(mProperties);
			// The persistence manager's first use builds the tables from the entities.
			ThRealClassPool.get(AppPropertyEntity.class, true).getPersistentFields();
		}
		return container;
	}
}
