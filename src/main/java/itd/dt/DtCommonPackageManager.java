package itd.dt;

public class DtCommonPackageManager
{
	/** The module that holds every bean of the program. */
	public static final String JNDI_NAME = "java:global/bellarel";
}
