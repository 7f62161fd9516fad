package bellarel;

import bellarel.ejb3.services.LocalEntityService;
import itd.dt.dtException;
import itd.dt.dtUtil;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOPropAlias;
import itd.util.SqlManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.naming.NamingException;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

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

	public interface Action<T>
	{
		T run() throws Exception;
	}

	/** Runs on Swing's event thread, as the program does. */
	protected static <T> T onEdt(Action<T> pAction) throws Exception
	{
		Object[] mResult = new Object[1];
		Exception[] mError = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				mResult[0] = pAction.run();
			} catch (Exception e) {
				mError[0] = e;
			}
		});
		if (mError[0] != null)
			throw mError[0];
		@SuppressWarnings("unchecked")
		T mValue = (T) mResult[0];
		return mValue;
	}

	/**
	 * Opens a modal dialog on the event thread, waits until it shows, runs pInteract on the event
	 * thread with it, and waits until the dialog is closed.
	 */
	protected static void whileOpen(Action<?> pOpen, Action<?> pInteract) throws Exception
	{
		SwingUtilities.invokeLater(() -> {
			try {
				pOpen.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		long mUntil = System.currentTimeMillis() + 10000;
		while (Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JDialog && w.isShowing()) && System.currentTimeMillis() < mUntil)
			Thread.sleep(50);
		onEdt(pInteract);
		while (Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()) && System.currentTimeMillis() < mUntil)
			Thread.sleep(50);
		onEdt(() -> null);
	}

	/** Clicks the button of that text in the container. */
	protected static void click(Container pContainer, String pText)
	{
		find(pContainer, AbstractButton.class).stream().filter(b -> pText.equals(b.getText())).findFirst().get().doClick();
	}

	/** The showing dialog. */
	protected static JDialog showingDialog()
	{
		return (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).findFirst().get();
	}

	/** A field of the object, private ones included. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object pObject, String pName) throws ReflectiveOperationException
	{
		for (Class<?> mClass = pObject.getClass(); ; mClass = mClass.getSuperclass())
			try {
				Field mField = mClass.getDeclaredField(pName);
				mField.setAccessible(true);
				return (T) mField.get(pObject);
			} catch (NoSuchFieldException e) {
				if (mClass.getSuperclass() == null)
					throw e;
			}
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
