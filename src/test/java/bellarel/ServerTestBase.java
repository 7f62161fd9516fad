package bellarel;

import bellarel.ejb3.services.LocalEntityService;
import itd.dt.dtException;
import itd.dt.dtUtil;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOPropAlias;
import itd.util.SqlManager;

import java.awt.Component;
import java.awt.Container;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.NamingException;

import org.junit.Before;
import org.vms.misha.Messenger;

/**
 * Tests through the embedded container on an in-memory database, emptied before each test.
 */
public abstract class ServerTestBase
{
	protected LocalEntityService service;

	@Before
	public void startServer() throws Exception
	{
		Application.startContainer("jdbc:hsqldb:mem:bellarel;hsqldb.tx=mvcc");
		service = bean("LocalEntityServiceImpl", LocalEntityService.class);
		for (dtVO mTable : SqlManager.execute("SELECT table_name FROM information_schema.tables WHERE table_schema = 'PUBLIC'"))
			service.handleNativeSqlUpdate("DELETE FROM " + mTable.getProp(new dtVOPropAlias("table_name")));
	}

	/** The components of that class in the container, depth first. */
	protected static <T extends Component> List<T> find(Container pContainer, Class<T> pClass)
	{
		List<T> mFound = new ArrayList<>();
		for (Component mComponent : pContainer.getComponents()) {
			if (pClass.isInstance(mComponent))
				mFound.add(pClass.cast(mComponent));
			if (mComponent instanceof Container)
				mFound.addAll(find((Container) mComponent, pClass));
		}
		return mFound;
	}

	/** Records what the program says; every question is answered with pAnswer. */
	protected static List<String> recordMessages(boolean pAnswer)
	{
		List<String> mMessages = new ArrayList<>();
		Messenger.seam = m -> mMessages.add(m) && pAnswer;
		return mMessages;
	}

	@SuppressWarnings("unchecked")
	protected static <T> T bean(String pBean, Class<T> pInterface) throws NamingException
	{
		return (T) dtUtil.lookupJNDI("java:global/bellarel/" + pBean + "!" + pInterface.getName());
	}

	protected void sql(String... pStatements) throws dtException
	{
		for (String mStatement : pStatements)
			service.handleNativeSqlUpdate(mStatement);
	}

	/** The SQL literal of the start of the day that many days ago. */
	protected static String daysAgo(int pDays)
	{
		Date mDate = Date.from(LocalDate.now().minusDays(pDays).atStartOfDay(ZoneId.systemDefault()).toInstant());
		return "TIMESTAMP '" + new java.sql.Timestamp(mDate.getTime()) + "'";
	}
}
