/*
 * Local view of the storage calculator, with the same three methods as the remote
 * StorageCalculator interface.
 */
package bellarel.ejb3.detailstorage;

import itd.dt.dtException;
import itd.dt.requests.dtVO;

import java.util.List;

import javax.ejb.Local;

import test.StorageTestReport;

@Local
public interface StorageCalculatorLocal
{
	void calculateStorage();

	List<dtVO> getWordersForNotification(int days) throws dtException;

	StorageTestReport getStorageTestReport();
}
