package itd.dt.requests;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * VOs to create or update, in order. Each gets a tally under which its result comes back.
 */
public class dtUpdateSet implements Serializable
{
	public static class Entry implements Serializable
	{
		public final dtRequestTally tally = new dtRequestTally();
		public final dtVO vo;
		public final boolean create;

		Entry(dtVO pVO, boolean pCreate)
		{
			vo = pVO;
			create = pCreate;
		}
	}

	private final List<Entry> _entries = new ArrayList<>();

	public dtRequestTally createEntity(dtVO pVO) { return add(new Entry(pVO, true)); }

	/** All persistent fields are written; the properties are the ones the caller changed. */
	public dtRequestTally updateEntity(dtVO pVO, Iterable<dtVOProp> pProperties) { return add(new Entry(pVO, false)); }

	private dtRequestTally add(Entry pEntry)
	{
		_entries.add(pEntry);
		return pEntry.tally;
	}

	public List<Entry> getEntries() { return _entries; }
}
