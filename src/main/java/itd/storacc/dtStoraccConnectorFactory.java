package itd.storacc;

import itd.dt.dtConnector;
import itd.dt.dtExecutor;

/** The connector of the stock accounting: the program's one connector. */
public class dtStoraccConnectorFactory
{
	public static dtConnector getConnector() { return dtExecutor.getDefaultConnector(); }
}
