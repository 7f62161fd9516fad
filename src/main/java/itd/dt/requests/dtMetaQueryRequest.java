package itd.dt.requests;

import itd.mq.sql.mqSQLQuery;

import java.io.Serializable;

/** A query whose rows come back as VOs of the given class. */
public class dtMetaQueryRequest implements Serializable
{
	private final mqSQLQuery _query;
	private final dtClass _VOClass;

	public dtMetaQueryRequest(mqSQLQuery pQuery, dtClass pVOClass)
	{
		_query = pQuery;
		_VOClass = pVOClass;
	}

	public mqSQLQuery getQuery() { return _query; }

	public dtClass getVOClass() { return _VOClass; }
}
