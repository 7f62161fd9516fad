package itd.util;

import itd.dt.dtException;
import itd.dt.dtExecutor;
import itd.dt.requests.dtClass;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.dt.vo.dtFieldsMap;
import itd.dt.vo.dtUniversalField;
import itd.mq.sql.mqSQLQuery;
import itd.th.vo.thVO;

/** Runs a query through the program's connector; each row a VO of its columns. */
public class SqlManager
{
	private static final dtClass ROWS = new dtClass() {
		public dtFieldsMap<dtUniversalField> getPersistentFields() { return new dtFieldsMap<>(); }

		public dtVO newInstance() { return new thVO(this); }
	};

	public static dtVOArray execute(String pSql) throws dtException
	{
		return dtExecutor.getInstance().query(ROWS, new mqSQLQuery(pSql));
	}
}
