/*
 * The local view of the storage-fee self-check, with the same single run method as the remote
 * interface.
 */
package bellarel.ejb3.session;

import itd.dt.dtException;

import javax.ejb.Local;

@Local
public interface StorageFeeAssessmentTestLocal
{
	void run() throws dtException;
}
