package itd.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The program's settings: bellarel.properties on the class path, each overridden by a system
 * property of the same name.
 */
public class ApplicationProperties
{
	private static Properties PROPERTIES;

	public static synchronized String getApplicationProperty(String pName)
	{
		if (PROPERTIES == null) {
			PROPERTIES = new Properties();
			try (InputStream mIn = ApplicationProperties.class.getResourceAsStream("/bellarel.properties")) {
				PROPERTIES.load(mIn);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return System.getProperty(pName, PROPERTIES.getProperty(pName));
	}

	/** The name under which the bean Impl serves interface I in the module. */
	public static String getInterfaceImplJndiName(Class<?> pInterface, Class<?> pImpl)
	{
		return pImpl.getSimpleName() + "!" + pInterface.getName();
	}
}
