/*
 * Holds the answers to a request set, each under the tally its request got; lookup goes by tally
 * identity, and iteration follows the order in which answers were put.
 */
package itd.dt.requests;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class dtResultSet implements Serializable
{
	private final Map<dtRequestTally, dtGeneralResult> _results = new LinkedHashMap<>();

	public void put(dtRequestTally pTally, dtGeneralResult pResult) { _results.put(pTally, pResult); }

	public dtGeneralResult get(dtRequestTally pTally) { return _results.get(pTally); }

	public int size() { return _results.size(); }

	public Iterator<dtGeneralResult> iterator() { return _results.values().iterator(); }
}
