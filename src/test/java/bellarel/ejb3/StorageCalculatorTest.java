/*
 * Runs the storage calculator bean against a fixed catalogue and checks the storage jobs,
 * parameters, sums and report it leaves behind. Each test seeds orders with plain SQL, calls
 * calculateStorage, then reads rows back through the entity service. The base class has already
 * emptied every table, so ids and counts start from a known state. finishedOrder and storageJob
 * share one convention: an order's seeded job carries the order's own id, so any other job of that
 * order was added by the calculator.
 */
package bellarel.ejb3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bellarel.ServerTestBase;
import bellarel.ejb.remote.StorageCalculator;
import bellarel.ejb3.entity.WOrderJobEntity;
import bellarel.ejb3.entity.WOrderParamEntity;
import bellarel.ejb3.entity.WorderExecutorEntity;
import bellarel.ejb3.entity.WorkOrderEntity;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.th.vo.ThRealClassPool;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class StorageCalculatorTest extends ServerTestBase
{
	private StorageCalculator calculator;

	@Before
	public void catalogue() throws Exception
	{
		// Looked up in a @Before that JUnit runs after the base class's, so the container and JNDI
		// are already up.
		calculator = bean("StorageCalculatorEjb", StorageCalculator.class);
		// Job 1 and work item 10 have jobTypeId 1 and are the storage entries the expectations
		// pick. Job 2 and work item 11 are the repair entries a finished order is seeded with.
		// Parameter 7, alias DAYS, belongs to ratio calculator 5 of work item 10's operation.
		sql("INSERT INTO employees (id, name) VALUES (1, 'Storage keeper')",
			"INSERT INTO employees (id, name) VALUES (2, 'Mechanic')",
			"INSERT INTO appproperties (id, name, value) VALUES (1, 'bellarelNumber', 'WS-1')",
			"INSERT INTO customers (id, name) VALUES (1, 'Customer')",
			"INSERT INTO jobs (id, name, jobTypeId, outPrice) VALUES (1, 'Storage', 1, 2.0)",
			"INSERT INTO jobs (id, name, jobTypeId, outPrice) VALUES (2, 'Repair', 0, 50.0)",
			"INSERT INTO details (id, name) VALUES (1, 'Gearbox')",
			"INSERT INTO workitemcategories (id, name, ratio) VALUES (1, 'Storage', 1.5)",
			"INSERT INTO workitems (id, name, detailId, jobTypeId, categoryId) VALUES (10, 'Gearbox storage', 1, 1, 1)",
			"INSERT INTO workitems (id, name, detailId, jobTypeId, categoryId) VALUES (11, 'Gearbox repair', 1, 0, 1)",
			"INSERT INTO operations (id, workItemId, ratioCalculatorId) VALUES (1, 10, 5)",
			"INSERT INTO ratioparameters (id, ratioCalculatorId, alias, parameterTypeId, parameterId) VALUES (1, 5, 'DAYS', 1, 7)");
	}

	/** A finished order whose last non-storage job ended that many days ago. */
	private void finishedOrder(int pId, Integer pDetailId, int pDays) throws Exception
	{
		// The open date lies five days before the end, and the executor's work runs from the day
		// before the end to the end. An order with a detail is seeded with work item 11 instead of
		// job 2.
		sql("INSERT INTO worders (id, customerId, detailId, finished, openDate) VALUES (" + pId + ", 1, " + pDetailId + ", 1, " + daysAgo(pDays + 5) + ")",
			"INSERT INTO worderjobs (id, worderId, jobId, quantity, jobPrice, finished) VALUES (" + pId + ", " + pId + ", " + (pDetailId == null ? 2 : 11) + ", 1, 50.0, 1)",
			"INSERT INTO worderexecutors (id, worderJobId, employeeId, beginTime, endTime) VALUES (" + pId + ", " + pId + ", 2, " + daysAgo(pDays + 1) + ", " + daysAgo(pDays) + ")");
	}

	private dtVO storageJob(int pWorderId) throws Exception
	{
		// The id filter drops the seeded job, which shares the order's id. Exactly one remaining
		// job means the calculator added one, and no duplicate.
		dtVOArray mJobs = service.findAll(ThRealClassPool.get(WOrderJobEntity.class, false), "worderId = " + pWorderId + " AND id <> " + pWorderId);
		assertEquals(1, mJobs.size());
		return mJobs.get(0);
	}

	@Test
	public void chargesOldAndNewOrders() throws Exception
	{
		// Order 100 has no detail and order 150 has detail 1, so the expectations show job 1 for
		// the former and work item 10 for the latter.
		finishedOrder(100, null, 100);
		finishedOrder(150, 1, 150);
		calculator.calculateStorage();

		dtVO mOld = storageJob(100);
		assertEquals(1, mOld.getProp(WOrderJobEntity.FLD_JOB_ID));
		assertEquals(40.0, mOld.getProp(WOrderJobEntity.FLD_RATIO));
		// The expected price 80 is ratio 40 times job 1's outPrice 2.0. Order 150's 90 is ratio 60
		// times the storage category's ratio 1.5.
		assertEquals(80.0, mOld.getProp(WOrderJobEntity.FLD_JOB_PRICE));
		dtVO mNew = storageJob(150);
		assertEquals(10, mNew.getProp(WOrderJobEntity.FLD_JOB_ID));
		assertEquals(60.0, mNew.getProp(WOrderJobEntity.FLD_RATIO));
		assertEquals(90.0, mNew.getProp(WOrderJobEntity.FLD_JOB_PRICE));

		// The storage job's executor is employee 1, not the mechanic of the seeded job.
		dtVO mExecutor = service.findAll(ThRealClassPool.get(WorderExecutorEntity.class, false), "worderJobId = " + mNew.getPrimaryKey()).get(0);
		assertEquals(1, mExecutor.getProp(WorderExecutorEntity.FLD_EMPLOYEE_ID));
		// originalId IS NULL keeps only the current parameter row of order 150, whose DAYS
		// parameter must hold 1.0.
		dtVOArray mParams = service.findNativeSql(ThRealClassPool.get(WOrderParamEntity.class, false),
				"SELECT value FROM worderparams WHERE worderId = 150 AND detailParamId = 7 AND originalId IS NULL");
		assertEquals(1.0, mParams.get(0).getProp(WOrderParamEntity.FLD_VALUE));

		dtVO mOrder = service.findAll(ThRealClassPool.get(WorkOrderEntity.class, false), "id = 150").get(0);
		// 140 is the seeded repair price 50 plus the storage price 90.
		assertEquals(140.0, mOrder.getProp(WorkOrderEntity.FLD_JOBS_SUM));
		assertEquals(1, mOrder.getProp(WorkOrderEntity.FLD_ON_SAVING));
		assertEquals(Arrays.asList(100, 150), calculator.getStorageTestReport().getNewWorders());

		// a second run overwrites the same rows
		calculator.calculateStorage();
		// storageJob's single-row assertion also proves that the second run added no further job.
		assertEquals(80.0, storageJob(100).getProp(WOrderJobEntity.FLD_JOB_PRICE));
	}

	@Test
	public void countsDaysAtTheirEdges() throws Exception
	{
		// For finished orders without a detail, the expected ratios equal the days past 60: 1 at
		// 61 days here and 40 at 100 days above. An order finished 60 days ago is reported but
		// gets no job.
		finishedOrder(60, null, 60);
		finishedOrder(61, null, 61);
		// not finished: from the open date less 90 days, the 3 days waiting for components left out
		sql("INSERT INTO worders (id, customerId, openDate) VALUES (90, 1, " + daysAgo(90) + ")",
			"INSERT INTO worders (id, customerId, openDate) VALUES (95, 1, " + daysAgo(100) + ")",
			"INSERT INTO worders (id, originalId, customerId, openDate, delayCauseId, createDate) VALUES (-1, 95, 1, " + daysAgo(100) + ", 1, " + daysAgo(100) + ")",
			"UPDATE worders SET delayCauseId = 0, createDate = " + daysAgo(97) + " WHERE id = 95",
			"INSERT INTO worders (id, customerId, openDate, actDate) VALUES (200, 1, " + daysAgo(300) + ", " + daysAgo(1) + ")");
		// Order 90 opened exactly 90 days ago and gets no job. Order 200 has an act date and is
		// left out of the report. Row -1 points to 95 through originalId with delayCauseId 1, and
		// together with 95's createDate it bounds the 3-day wait.
		calculator.calculateStorage();
		assertEquals(Arrays.asList(60, 61, 90, 95), calculator.getStorageTestReport().getNewWorders());
		assertEquals(0, service.findAll(ThRealClassPool.get(WOrderJobEntity.class, false), "worderId IN (60, 90) AND id NOT IN (60, 90)").size());
		assertEquals(1.0, storageJob(61).getProp(WOrderJobEntity.FLD_RATIO));
		// 100 days open, less 90, less the 3 waiting days, gives 7.
		assertEquals(7.0, storageJob(95).getProp(WOrderJobEntity.FLD_RATIO));
		// Order 95 is expected once among the orders offered for notification.
		assertEquals(1, calculator.getWordersForNotification(95).size());
	}

	@Test
	public void countsEachDelayOnce() throws Exception
	{
		// waiting for components 110 to 100 days ago, at another shop until 94 days ago: 16 days
		sql("INSERT INTO worders (id, customerId, openDate, createDate) VALUES (96, 1, " + daysAgo(110) + ", " + daysAgo(94) + ")",
			"INSERT INTO worders (id, originalId, customerId, openDate, delayCauseId, createDate) VALUES (-2, 96, 1, " + daysAgo(110) + ", 1, " + daysAgo(110) + ")",
			"INSERT INTO worders (id, originalId, customerId, openDate, delayCauseId, createDate) VALUES (-3, 96, 1, " + daysAgo(110) + ", 3, " + daysAgo(100) + ")");
		calculator.calculateStorage();
		// 110 days open, less 90, less the 16 delay days, gives 4.
		assertEquals(4.0, storageJob(96).getProp(WOrderJobEntity.FLD_RATIO));
	}

	/** A finished order without an end time, a detail without a storage work item. */
	@Test
	public void anOrderThatCannotBeChargedSkipsOnlyItself() throws Exception
	{
		// Order 20 is finished but has no job or executor, hence no end time. Order 30 has been
		// open 120 days with detail 2, which has no storage work item.
		sql("INSERT INTO details (id, name) VALUES (2, 'Bumper')",
			"INSERT INTO worders (id, customerId, finished, openDate) VALUES (20, 1, 1, " + daysAgo(200) + ")",
			"INSERT INTO worders (id, customerId, detailId, openDate) VALUES (30, 1, 2, " + daysAgo(120) + ")");
		finishedOrder(100, null, 100);
		calculator.calculateStorage();
		// Order 100 is still charged at 80 although both other orders fail.
		assertEquals(80.0, storageJob(100).getProp(WOrderJobEntity.FLD_JOB_PRICE));
		// Order 20 is reported; order 30 is not.
		assertEquals(Arrays.asList(20, 100), calculator.getStorageTestReport().getNewWorders());
	}

	@Test
	public void severalStorageJobsStopTheRun() throws Exception
	{
		finishedOrder(100, null, 100);
		// A second job with jobTypeId 1 makes the storage job ambiguous.
		sql("INSERT INTO jobs (id, name, jobTypeId, outPrice) VALUES (3, 'Storage 2', 1, 3.0)");
		calculator.calculateStorage();
		// Neither job 1 nor job 3 appears on any order afterwards, so nothing was written for
		// order 100.
		assertTrue(service.findAll(ThRealClassPool.get(WOrderJobEntity.class, false), "jobId IN (1, 3)").getArray().isEmpty());
	}
}
