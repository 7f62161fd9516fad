package bellarel;

import elma.dt.ejb3.session.DtFacadeLocal;
import elma.th.ejb3.entity.AppPropertyEntity;

import itd.dt.dtConnector;
import itd.dt.dtException;
import itd.dt.dtExecutor;
import itd.dt.dtUtil;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.mq.sql.mqSQLQuery;
import itd.resources.ApplicationProperties;
import itd.th.vo.ThRealClassPool;
import itd.util.SqlManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.NamingException;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.vms.misha.Messenger;

import bellarel.ejb3.entity.EmployeeEntity;
import bellarel.forms.WOrderEditor;
import bellarel.forms.WOrderUnconfirm;
import bellarel.util.texts;

/**
 * The program's start: the EJB container with the server beans on the database of the settings
 * (an empty one gets the seed data), then the dialog of the arguments on a hidden owner frame: no
 * argument, the work-order editor on a new order; a number, on that order; unconfirm, the
 * unconfirm dialog.
 */
public class Application
{
	private static EJBContainer container;

	public static void main(String[] pArgs) throws Exception
	{
		startContainer(ApplicationProperties.getApplicationProperty("bellarel.db.url"));
		JFrame mOwner = new JFrame("Bellarel");
		try {
			// Swing's components are made and used on its event thread only.
			SwingUtilities.invokeAndWait(() -> {
				if (pArgs.length > 0 && pArgs[0].equals("unconfirm"))
					new WOrderUnconfirm(mOwner).setVisible(true);
				else
					try {
						WOrderEditor.open(mOwner, pArgs.length == 0 ? null : Integer.valueOf(pArgs[0]));
					} catch (NumberFormatException e) {
						Messenger.ShowMessage(texts.getString("bellarel.WOrderOpen.NumberFormatException"));
					}
			});
		} finally {
			mOwner.dispose();
			container.close();
			System.exit(0);
		}
	}

	/** Starts the embedded container on the HSQLDB database of that URL, once. */
	public static synchronized EJBContainer startContainer(String pDbUrl) throws dtException
	{
		if (container == null) {
			Properties mProperties = new Properties();
			mProperties.put("bellarelDS", "new://Resource?type=DataSource");
			mProperties.put("bellarelDS.JdbcDriver", "org.hsqldb.jdbcDriver");
			mProperties.put("bellarelDS.JdbcUrl", pDbUrl);
			container = EJBContainer.createEJBContainer(mProperties);
			try {
				dtExecutor.setDefaultConnector((dtConnector) dtUtil.lookupJNDI("java:global/bellarel/DtFacadeBean!" + DtFacadeLocal.class.getName()));
			} catch (NamingException e) {
				throw new dtException(e);
			}
			// The persistence manager's first use builds the tables from the entities.
			ThRealClassPool.get(AppPropertyEntity.class, true).getPersistentFields();
			if (SqlManager.execute("SELECT id FROM appproperties").size() == 0)
				seed();
		}
		return container;
	}

	/** Runs the statements of seed.sql, each ended by a semicolon at the end of a line. */
	static void seed() throws dtException
	{
		try (InputStream mIn = Application.class.getResourceAsStream("/seed.sql")) {
			for (String mStatement : new String(mIn.readAllBytes(), StandardCharsets.UTF_8).split(";\\s*\\n"))
				if (!mStatement.replaceAll("(?m)^--.*$", "").trim().isEmpty())
					getRemoteConnector().handleNativeSqlUpdate(mStatement);
		} catch (IOException e) {
			throw new dtException(e);
		}
	}

	/** The connector of the client: the facade bean. */
	public static dtConnector getRemoteConnector() { return dtExecutor.getDefaultConnector(); }

	/** The signed-in user: the employee that the bellarel.user setting names, or null. */
	public static dtVO getUser()
	{
		try {
			dtVOArray mFound = dtExecutor.getInstance().query(ThRealClassPool.get(EmployeeEntity.class, true),
					new mqSQLQuery("SELECT * FROM employees WHERE id = ?", Integer.valueOf(ApplicationProperties.getApplicationProperty("bellarel.user"))));
			return mFound.size() == 0 ? null : mFound.get(0);
		} catch (dtException e) {
			return null;
		}
	}

	/** The VAT percent. */
	public static double getVAT() { return Double.parseDouble(ApplicationProperties.getApplicationProperty("VAT")); }

	/** The price coefficient of new orders. */
	public static Double getPriceRatio() { return Double.valueOf(ApplicationProperties.getApplicationProperty("priceRatio")); }
}
