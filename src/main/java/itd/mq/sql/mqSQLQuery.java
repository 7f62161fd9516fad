package itd.mq.sql;

import java.io.Serializable;

/** SQL text with the values of its ? parameters. */
public class mqSQLQuery implements Serializable
{
	private final String _sql;
	private final Object[] _parameters;

	public mqSQLQuery(String pSql, Object... pParameters)
	{
		_sql = pSql;
		_parameters = pParameters;
	}

	public String getSQL() { return _sql; }

	public Object[] getParameters() { return _parameters; }
}
