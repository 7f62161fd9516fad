/*
 * Exercises the server data layer: saving value objects according to their status while keeping
 * history rows, refusing writes to a row closed in the meantime, finding only current rows, the
 * EJB3 persistence manager, value-object status rules and a stock line sum. Rows are seeded with
 * raw SQL. History copies carry negative ids and an originalId that points at the current row.
 */
package itd.dt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bellarel.ServerTestBase;
import bellarel.ejb3.entity.BellarelStockDefEntity;
import bellarel.ejb3.entity.JobEntity;
import bellarel.thesauri.worders.thWOrdersAgent;
import itd.dt.requests.dtObjKey;
import itd.dt.requests.dtRemoteException;
import itd.dt.requests.dtVOServerManagerException;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.dt.requests.dtVOPropAlias;
import itd.dt.vo.ejb3.ThEjb3PersistenceManager;
import itd.dt.vo.ejb3.ThEjb3PersistenceManagerImpl;
import itd.storacc.gui.thesauri.stocksdef.dtStockDefSumCalcField;
import itd.th.vo.ThClass;
import itd.th.vo.ThRealClassPool;

import javax.ejb.EJBException;
import javax.ejb.ObjectNotFoundException;

import org.junit.Test;

public class DataFrameworkTest extends ServerTestBase
{
	private final ThClass<JobEntity> jobs = ThRealClassPool.get(JobEntity.class, true);

	/**
	 * Builds an unsaved job, with no key, carrying a name and an outgoing price.
	 */
	private dtVO job(String pName, double pPrice) throws dtException
	{
		dtVO mVO = jobs.newInstance();
		mVO.setProp(ThClass.FLD_NAME, pName);
		mVO.setProp(JobEntity.FLD_OUT_PRICE, pPrice);
		return mVO;
	}

	@Test
	public void savesByStatusKeepingHistory() throws Exception
	{
		sql("INSERT INTO jobs (id, name) VALUES (5, 'Old')");
		// Id 5 is already taken, so the new job gets 6.
		dtVO mSaved = service.save(job("Wash", 10));
		assertEquals(6, mSaved.getPrimaryKey());
		assertEquals(dtVO.Status.SAVED, mSaved.getStatus());
		// Saving a SAVED object that has not changed returns null.
		assertNull(service.save(mSaved));

		mSaved.setProp(JobEntity.FLD_OUT_PRICE, 12.0);
		mSaved.setProp(ThClass.FLD_NAME, null);
		assertEquals(dtVO.Status.CHANGED, mSaved.getStatus());
		service.save(mSaved);
		// Ordering by id puts history row -1 first. It keeps originalId 6, the old price 10 and
		// the create date, while row 6 holds the new values, including the null name.
		dtVOArray mRows = service.findNativeSql(jobs, "SELECT * FROM jobs WHERE id = -1 OR id = 6 ORDER BY id");
		assertEquals(6, mRows.get(0).getProp(new dtVOPropAlias("originalId")));
		assertEquals(10.0, mRows.get(0).getProp(JobEntity.FLD_OUT_PRICE));
		assertEquals(mSaved.getProp(ThClass.FLD_CREATEDATE), mRows.get(0).getProp(ThClass.FLD_CREATEDATE));
		assertEquals(12.0, service.findByPrimaryKey(jobs, new dtObjKey(6)).getProp(JobEntity.FLD_OUT_PRICE));
		assertNull(service.findByPrimaryKey(jobs, new dtObjKey(6)).getProp(ThClass.FLD_NAME));

		// Saving with DELETED status fails, with the EJB exception wrapping a dtRuntimeException.
		mSaved.setStatus(dtVO.Status.DELETED);
		try {
			service.save(mSaved);
			fail();
		} catch (EJBException e) {
			assertTrue(e.getCause() instanceof dtRuntimeException);
		}
	}

	@Test
	public void rowClosedMeanwhileIsRefused() throws Exception
	{
		sql("INSERT INTO worders (id, createDate) VALUES (5, CURRENT_TIMESTAMP)");
		thWOrdersAgent mOrders = new thWOrdersAgent();
		mOrders.initByKey(5);
		dtVO mStale = mOrders.getVOClone();
		// The row is closed behind the stale copy by setting its act date, so saving the copy
		// fails with the ACTDATE_NOTNULL code.
		sql("UPDATE worders SET actDate = CURRENT_TIMESTAMP, createDate = TIMESTAMP '2026-01-01 00:00:00' WHERE id = 5");
		mStale.setProp(new dtVOPropAlias("comment"), "late");
		try {
			mOrders.save(mStale);
			fail();
		} catch (dtRemoteException e) {
			assertEquals("ACTDATE_NOTNULL", ((dtVOServerManagerException) e.getRootCause()).getErrorCode());
		}
	}

	@Test
	public void findsCurrentRowsOnly() throws Exception
	{
		sql("INSERT INTO jobs (id, name) VALUES (1, 'B')", "INSERT INTO jobs (id, name) VALUES (2, 'A')",
			"INSERT INTO jobs (id, name, hidden) VALUES (3, 'C', 1)", "INSERT INTO jobs (id, originalId, name) VALUES (-1, 1, 'B0')");
		// findAll skips the hidden row 3 and the history row -1, while native SQL sees all four
		// rows.
		assertEquals(2, service.findAll(jobs).size());
		assertEquals("A", service.findAll(jobs, null, "name").get(0).getProp(ThClass.FLD_NAME));
		assertEquals(1, service.findAll(jobs, "name = 'B'").get(0).getPrimaryKey());
		assertEquals(4, service.findNativeSql(jobs, "SELECT id, name FROM jobs").size());
		try {
			service.findByPrimaryKey(jobs, new dtObjKey(99));
			fail();
		} catch (dtException e) {
			assertTrue(e.getRootCause() instanceof ObjectNotFoundException);
		}
		// deleteAllData removes the history rows too, as the native count shows.
		service.deleteAllData(jobs);
		assertEquals(0, service.findNativeSql(jobs, "SELECT id FROM jobs").size());
	}

	@Test
	public void persistenceManagerWritesEntities() throws Exception
	{
		ThEjb3PersistenceManager mManager = ThEjb3PersistenceManagerImpl.lookup();
		JobEntity mJob = new JobEntity();
		mJob.id = 7;
		mJob.name = "Paint";
		mManager.persist(mJob);
		mJob.name = "Polish";
		mManager.merge(mJob);
		assertEquals("Polish", mManager.find(JobEntity.class, 7).name);
		mManager.remove(mJob);
		assertNull(mManager.find(JobEntity.class, 7));
		// The field map is keyed by field name and gives each field's Java type.
		assertTrue(mManager.getPersistentFields(JobEntity.class).get("outPrice").getType() == Double.class);
	}

	@Test
	public void voRules() throws Exception
	{
		dtVO mVO = job("Wash", 10);
		// A key on an object that is still LOCAL breaks the key rule, so getStatus throws. Once
		// the object is SAVED, setting the same name again keeps it SAVED.
		mVO.setProp(new dtVOPropAlias("id"), 3);
		try {
			mVO.getStatus();
			fail("LOCAL with a key");
		} catch (dtRuntimeException e) { /* the key rule */ }
		mVO.setStatus(dtVO.Status.SAVED);
		mVO.setProp(ThClass.FLD_NAME, "Wash");
		assertEquals(dtVO.Status.SAVED, mVO.getStatus());

		// A clone starts out equal, with the same status; a change makes it CHANGED and no longer
		// equal.
		dtVO mClone = mVO.clone();
		assertEquals(dtVO.Status.SAVED, mClone.getStatus());
		assertTrue(mClone.equals(mVO));
		mClone.setProp(ThClass.FLD_NAME, "Dry");
		assertEquals(dtVO.Status.CHANGED, mClone.getStatus());
		assertFalse(mClone.equals(mVO));

		// Removing the key from a SAVED object breaks the key rule the other way.
		mVO.setProp(new dtVOPropAlias("id"), null);
		try {
			mVO.getStatus();
			fail("SAVED without a key");
		} catch (dtRuntimeException e) { /* the key rule */ }
	}

	@Test
	public void stockLineSumLessDiscount() throws Exception
	{
		ThClass<BellarelStockDefEntity> mClass = ThRealClassPool.get(BellarelStockDefEntity.class, false);
		dtVO mLine = mClass.newInstance();
		mLine.setProp(new dtVOPropAlias("price"), 10.0);
		mLine.setProp(new dtVOPropAlias("amount"), 3);
		mLine.setProp(new dtVOPropAlias("discount"), 20.0);
		// 10 × 3 = 30, less 20 percent, gives 24.
		assertEquals(24.0, new dtStockDefSumCalcField(mClass, "sum", Double.class).calculateValue(mLine));
	}
}
