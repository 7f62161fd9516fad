package bellarel.ejb3.session;

import itd.dt.dtException;

import javax.ejb.Remote;

/** The storage-fee calculation's self-check. */
@Remote
public interface StorageFeeAssessmentTest
{
	void run() throws dtException;
}
