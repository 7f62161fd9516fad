package itd.resources.appprop;

public interface AppPropertiesManager
{
	/** The property of that name; one that is not set has a null value. */
	AppProperty getProperty(String pName) throws AppPropertyException;
}
