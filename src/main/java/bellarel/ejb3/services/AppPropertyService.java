package bellarel.ejb3.services;

import itd.dt.dtException;
import itd.dt.requests.dtVO;

import javax.ejb.Local;

@Local
public interface AppPropertyService
{
	/** The current row of the appproperties table of that name. */
	dtVO getProperty(String pName) throws dtException;
}
