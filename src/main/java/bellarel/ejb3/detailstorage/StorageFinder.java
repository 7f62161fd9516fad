package bellarel.ejb3.detailstorage;

import itd.dt.dtException;
import itd.dt.requests.dtVO;

import java.util.List;

import javax.ejb.Local;

@Local
public interface StorageFinder
{
	/** Current work orders still in the shop, that is without an act date. */
	List<dtVO> findWordersForStorageCalculation(String pMode) throws dtException;

	/** Those of them opened at least the given number of days ago. */
	List<dtVO> findWordersForStorageNotification(String pMode, int pDays) throws dtException;
}
