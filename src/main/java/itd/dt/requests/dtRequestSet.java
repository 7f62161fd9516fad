/*
 * Collects meta-query requests, each under a new dtRequestTally, in the order they were added;
 * since dtRequestTally keeps Object's identity equality, each tally finds only its own request.
 */
package itd.dt.requests;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class dtRequestSet implements Serializable
{
	private final Map<dtRequestTally, dtMetaQueryRequest> _requests = new LinkedHashMap<>();

	public dtRequestTally add(dtMetaQueryRequest pRequest)
	{
		dtRequestTally mTally = new dtRequestTally();
		_requests.put(mTally, pRequest);
		return mTally;
	}

	public Map<dtRequestTally, dtMetaQueryRequest> getRequests() { return _requests; }
}
