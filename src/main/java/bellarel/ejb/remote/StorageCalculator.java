package bellarel.ejb.remote;

import itd.dt.dtException;
import itd.dt.requests.dtVO;

import java.util.List;

import javax.ejb.Remote;

import test.StorageTestReport;

/**
 * Charges storage to the work orders left in the shop.
 */
@Remote
public interface StorageCalculator
{
	void calculateStorage();

	List<dtVO> getWordersForNotification(int days) throws dtException;

	StorageTestReport getStorageTestReport();
}
