package bellarel.ejb3.detailstorage;

import itd.dt.dtException;

/** The storage charge of one work order, or of the whole run, cannot be made. */
public class StorageException extends dtException
{
	public StorageException(String pMessage) { super(pMessage); }
}
