/*
 * Serves dtConnector on the server side. handleRequestSet runs each query as SQL and builds one VO
 * per row. handleUpdateSet creates or updates each VO, and handleNativeSqlUpdate runs plain SQL.
 * Every SQL call takes its own connection from the DataSource and closes it when done. An update
 * first copies the stored row into a history row by SQL and only then merges the new values
 * through the persistence manager, so that order must stay. Failures of single requests or entries
 * come back as results rather than being thrown.
 */
package elma.dt.ejb3.session;

import itd.dt.dtException;
import itd.dt.requests.dtExceptionResult;
import itd.dt.requests.dtMetaQueryRequest;
import itd.dt.requests.dtRequestSet;
import itd.dt.requests.dtRequestTally;
import itd.dt.requests.dtResultSet;
import itd.dt.requests.dtUpdateSet;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.dt.requests.dtVOPropAlias;
import itd.dt.requests.dtVOServerManagerException;
import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;
import itd.dt.vo.ejb3.ThEjb3PersistenceManager;
import itd.mq.sql.mqSQLQuery;
import itd.th.vo.ThClass;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.sql.DataSource;

/**
 * The one place that turns requests into SQL and JPA calls. Queries run as SQL on the program's
 * DataSource; created and changed VOs are written through ThEjb3PersistenceManager, a change
 * keeping the row's earlier state as a history row.
 */
@Stateless
public class DtFacadeBean implements DtFacadeLocal
{
	/**
	 * Used both to check whether a class has an act date field and to read the stored act date.
	 */
	private static final dtVOPropAlias ACT_DATE = new dtVOPropAlias("actDate");

	@Resource(name = "bellarelDS")
	private DataSource dataSource;

	@EJB
	private ThEjb3PersistenceManager persistenceManager;

	@Override
	public dtResultSet handleRequestSet(dtRequestSet pRequestSet) throws dtException
	{
		dtResultSet mResult = new dtResultSet();
		// Each result is stored under the tally of its request, so the caller finds it by the
		// tally it got when adding the request.
		for (Map.Entry<dtRequestTally, dtMetaQueryRequest> mEntry : pRequestSet.getRequests().entrySet()) {
			try {
				mResult.put(mEntry.getKey(), query(mEntry.getValue()));
			} catch (dtException e) {
				// A failing request is kept as an exception result and the loop goes on;
				// dtExecutor.check throws it again on the client as a dtRemoteException.
				mResult.put(mEntry.getKey(), new dtExceptionResult(e));
			}
		}
		return mResult;
	}

	private dtVOArray query(dtMetaQueryRequest pRequest) throws dtException
	{
		mqSQLQuery mQuery = pRequest.getQuery();
		// Try-with-resources closes result set, statement and connection in reverse order, on
		// error too.
		try (Connection mConnection = dataSource.getConnection();
		     PreparedStatement mStatement = prepare(mConnection, mQuery.getSQL(), mQuery.getParameters());
		     ResultSet mRows = mStatement.executeQuery()) {
			ResultSetMetaData mMeta = mRows.getMetaData();
			dtVOArray mArray = new dtVOArray();
			// Each row becomes a new VO of the request's class with one property per column label,
			// so an alias in the SQL names the property.
			while (mRows.next()) {
				dtVO mVO = pRequest.getVOClass().newInstance();
				for (int i = 1; i <= mMeta.getColumnCount(); i++)
					mVO.setProp(new dtVOPropAlias(mMeta.getColumnLabel(i)), mRows.getObject(i));
				// A row with a key counts as stored, so dtExecutor.save gives it back as it is
				// while it stays SAVED.
				if (mVO.getPrimaryKey() != null)
					mVO.setStatus(dtVO.Status.SAVED);
				mArray.add(mVO);
			}
			return mArray;
		} catch (SQLException e) {
			// The SQL is appended to the message so the failing statement shows in the error.
			throw new dtException(e.getMessage() + " [" + mQuery.getSQL() + "]", e);
		}
	}

	@Override
	public dtResultSet handleUpdateSet(dtUpdateSet pUpdateSet) throws dtException
	{
		dtResultSet mResult = new dtResultSet();
		for (dtUpdateSet.Entry mEntry : pUpdateSet.getEntries()) {
			try {
				// create serves entries added as new and update serves the rest; each entry's
				// result or exception is kept under its tally.
				mResult.put(mEntry.tally, mEntry.create ? create(mEntry.vo) : update(mEntry.vo));
			} catch (dtException e) {
				mResult.put(mEntry.tally, new dtExceptionResult(e));
			}
		}
		return mResult;
	}

	/** A new row takes max(id)+1 of its table. */
	@SuppressWarnings("unchecked")
	private dtVO create(dtVO pVO) throws dtException
	{
		ThClass mClass = (ThClass) pVO.getVOClass();
		dtVO mVO = pVO.clone();
		// COALESCE gives 0 on an empty table, so the first row gets id 1; with ids 1 to 7 the new
		// row gets 8.
		mVO.setProp(new dtVOPropAlias("id"), selectInt("SELECT COALESCE(MAX(id), 0) + 1 FROM " + mClass.getTableName()));
		// createDate is set to now; update later compares the stored value with the VO's to detect
		// a save in between.
		mVO.setProp(ThClass.FLD_CREATEDATE, new Date());
		persistenceManager.persist(mClass.toEntity(mVO, null));
		// Marked SAVED, so saving the returned VO again sends nothing while it stays so.
		mVO.setStatus(dtVO.Status.SAVED);
		return mVO;
	}

	/**
	 * The earlier state stays as a history row with id min(id)-1, at most -1. A row that was closed
	 * (has an act date) by someone else since the VO was read is refused with ACTDATE_NOTNULL.
	 */
	@SuppressWarnings("unchecked")
	private dtVO update(dtVO pVO) throws dtException
	{
		ThClass mClass = (ThClass) pVO.getVOClass();
		String mTable = mClass.getTableName();
		// Only classes with an act date field get the closed-row check.
		if (mClass.getField(ACT_DATE) != null) {
			// Reads the stored act date and createDate of the row by key; the VO's own createDate
			// stands for the state it was read in.
			dtVO mStored = query(new dtMetaQueryRequest(new mqSQLQuery("SELECT actDate, createDate FROM " + mTable + " WHERE id = ?", pVO.getPrimaryKey()), mClass)).get(0);
			if (mStored.getProp(ACT_DATE) != null && !Objects.equals(mStored.getProp(ThClass.FLD_CREATEDATE), pVO.getProp(ThClass.FLD_CREATEDATE)))
				throw new dtVOServerManagerException("ACTDATE_NOTNULL", "The row was closed by another user meanwhile");
		}
		StringBuilder mColumns = new StringBuilder();
		// Every persistent field except id and originalId, which the history insert sets itself.
		for (Object mField : mClass.getPersistentFields()) {
			String mName = ((dtUniversalField) mField).getName();
			if (!mName.equals("id") && !mName.equals("originalId"))
				mColumns.append(", ").append(mName);
		}
		// With ids 1 to 5, MIN is 1 and LEAST with 0 gives 0, so the history id is -1; with a
		// history row -3 already present it is -4.
		Integer mHistoryId = selectInt("SELECT LEAST(COALESCE(MIN(id), 0), 0) - 1 FROM " + mTable);
		// Copies the stored row, before the merge overwrites it, into a new row with the history
		// id and with originalId set to the row's id.
		executeUpdate("INSERT INTO " + mTable + " (id, originalId" + mColumns + ") SELECT ?, id" + mColumns +
				" FROM " + mTable + " WHERE id = ?", mHistoryId, pVO.getPrimaryKey());
		dtVO mVO = pVO.clone();
		// The new createDate marks this state, so a client still holding the older one fails the
		// act date check.
		mVO.setProp(ThClass.FLD_CREATEDATE, new Date());
		// The stored entity takes every value, nulls included.
		persistenceManager.merge(mClass.toEntity(mVO, (ThEjb3Entity) persistenceManager.find(mClass.getEntityClass(), pVO.getPrimaryKey())));
		mVO.setStatus(dtVO.Status.SAVED);
		return mVO;
	}

	/**
	 * Reads the first column of the first row as an int; the callers' COALESCE keeps it from being
	 * SQL NULL, which getInt would turn into 0.
	 */
	private Integer selectInt(String pSql) throws dtException
	{
		try (Connection mConnection = dataSource.getConnection();
		     PreparedStatement mStatement = mConnection.prepareStatement(pSql);
		     ResultSet mRows = mStatement.executeQuery()) {
			mRows.next();
			return mRows.getInt(1);
		} catch (SQLException e) {
			throw new dtException(e.getMessage() + " [" + pSql + "]", e);
		}
	}

	@Override
	public void handleNativeSqlUpdate(String pSql) throws dtException
	{
		// Runs the text as given, with no parameters bound.
		executeUpdate(pSql);
	}

	private void executeUpdate(String pSql, Object... pParameters) throws dtException
	{
		try (Connection mConnection = dataSource.getConnection();
		     PreparedStatement mStatement = prepare(mConnection, pSql, pParameters)) {
			mStatement.executeUpdate();
		} catch (SQLException e) {
			throw new dtException(e.getMessage() + " [" + pSql + "]", e);
		}
	}

	/**
	 * Binds the parameters in order to the placeholders, counting from 1; an empty array binds
	 * none.
	 */
	private static PreparedStatement prepare(Connection pConnection, String pSql, Object[] pParameters) throws SQLException
	{
		PreparedStatement mStatement = pConnection.prepareStatement(pSql);
		for (int i = 0; i < pParameters.length; i++)
			mStatement.setObject(i + 1, pParameters[i]);
		return mStatement;
	}
}
