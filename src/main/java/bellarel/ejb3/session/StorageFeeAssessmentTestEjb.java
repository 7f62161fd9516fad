/*
 * Runs an end-to-end check of the storage calculator against the live database. It commits a test
 * customer, work order, order job and executor entry, then calls calculateStorage. It reads back
 * the ratio of each order's job and asserts it equals the expected value. It then deletes the rows
 * it added. Ids for test rows come from per-table TblIndexator objects in idx, which start at a
 * round block above the table's highest id, or below its lowest for hidden copies, so clean-up can
 * delete by id range. Transactions are bean-managed through the injected UserTransaction.
 */
package bellarel.ejb3.session;

import itd.dt.dtException;
import itd.dt.vo.ejb3.ThEjb3Entity;
import itd.th.vo.ThRealClassPool;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.transaction.UserTransaction;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.Assert;

import bellarel.ejb.remote.StorageCalculator;
import bellarel.ejb3.entity.CustomerEntity;
import bellarel.ejb3.entity.WOrderJobEntity;
import bellarel.ejb3.entity.WorderExecutorEntity;
import bellarel.ejb3.entity.WorkOrderEntity;

@Stateless
@TransactionManagement(TransactionManagementType.BEAN)
public class StorageFeeAssessmentTestEjb implements StorageFeeAssessmentTest, StorageFeeAssessmentTestLocal {
    private final static Logger LOG = LogManager.getLogger(StorageFeeAssessmentTestEjb.class);
    /**
     * Holds one id allocator per entity class. getIndexator fills it lazily, prepareTestData
     * clears it at the start, and clearTestData reads it to know which tables and id ranges to
     * delete.
     */
    private final HashMap<Class<? extends ThEjb3Entity>, TblIndexator> idx = new HashMap<>();
    @PersistenceContext
    private EntityManager em;
    @Resource
    private UserTransaction transaction;
    @EJB
    private StorageCalculator storageCalculator;
    /**
     * Ids of the test customer and of the existing job and employee that the test rows refer to;
     * each is -1 until prepareTestData sets it.
     */
    private int customerId = -1;
    private int jobId = -1;
    private int employeeId = -1;


    @Override
    public void run() throws dtException {
        Expectation[] exp;
        // The test data is committed first: the calculator runs its own transactions and would
        // not see rows of an open one.
        try {
            transaction.begin();
            exp = prepareTestData();
            em.flush();
            transaction.commit();
        } catch (dtException e) {
            throw e;
        } catch (Exception e) {
            throw new dtException(e);
        }
        storageCalculator.calculateStorage();
        // The test data leaves the tables whatever the check finds.
        try {
            checkResult(exp);
        } finally {
            try {
                transaction.begin();
                clearTestData();
                transaction.commit();
            } catch (Exception e) {
                throw new dtException(e);
            }
        }
    }

    /**
     * Sets the shared ids before building the scenario. The customer row is dated one year back,
     * and the newest visible job and employee rows are used as references. t1 then builds the case
     * and returns its expectations.
     */
    private Expectation[] prepareTestData() throws dtException {
        idx.clear();

        final CustomerEntity customer = new CustomerEntity();
        customer.name = "--- TEST CUSTOMER --";
        customer.alias = "--- TEST --";
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -1);
        saveThItem(customer, cal);
        customerId = customer.id;
        jobId = getLastThItemId("jobs", null);
        employeeId = getLastThItemId("employees", null);

        return t1();
    }

    /**
     * Builds one finished work order with one finished job and a 60-minute executor entry, all
     * dated 70 days back, and expects the calculator to leave that job with ratio 10.
     */
    @SuppressWarnings("UnusedAssignment")
    private Expectation[] t1() throws dtException {
        Calendar dateMinus70 = Calendar.getInstance();
        dateMinus70.add(Calendar.DAY_OF_YEAR, -70);
        Calendar dateMinus5 = Calendar.getInstance();
        dateMinus5.add(Calendar.DAY_OF_YEAR, -5);

        WorkOrderEntity worder = new WorkOrderEntity();
        worder.detail = "Test detail";
        worder.customerId = customerId;
        worder.openDate = dateMinus70.getTime();
        worder.finished = 1;
        saveThItem(worder, dateMinus70);
        debug("t1: worder ID=" + worder.id);

        WOrderJobEntity worderJob = new WOrderJobEntity();
        worderJob.worderId = worder.id;
        worderJob.jobId = jobId;
        worderJob.finished = 1;
        saveThItem(worderJob, dateMinus70);

        WorderExecutorEntity worderExecutor = createExecutorEntity(worderJob.id, dateMinus70);
        saveThItem(worderExecutor, dateMinus70);
        debug("t1: worderExecutor ID=" + worderExecutor.id);

        return new Expectation[]{new Expectation(worder.id, 10)};
    }

    private WorderExecutorEntity createExecutorEntity(int worderJobId, Calendar date) {
        return createExecutorEntity(worderJobId, date, 60);
    }

    private WorderExecutorEntity createExecutorEntity(int worderJobId, Calendar date, int jobDuration) {
        WorderExecutorEntity worderExecutor = new WorderExecutorEntity();
        worderExecutor.worderJobId = worderJobId;
        worderExecutor.employeeId = employeeId;
        worderExecutor.beginTime = date.getTime();
        // The end time comes from a copy of date, so the caller's Calendar stays unchanged and can
        // be reused for later rows.
        worderExecutor.endTime = calendarAdd(date, Calendar.MINUTE, jobDuration).getTime();
        return worderExecutor;
    }

    private void checkResult(Expectation[] expectations) {
        WorkOrderEntity worder;
        for (Expectation exp : expectations) {
            worder = em.find(WorkOrderEntity.class, exp.worderId);
            Assert.assertNotNull(worder);
            // Selects the ratio of the order's current job rows whose linked job has jobTypeId 1.
            // The query joins workitems when the order has a detailId and jobs otherwise. Exactly
            // one such row must exist.
            final String sql = " select" +
                    "    ratio " +
                    "from" +
                    "    worderjobs wj" +
                    "    left join " + (worder.detailId == null ? "jobs" : "workitems") + " j on wj.jobId=j.id" +
                    " where" +
                    "    wj.worderId=" + worder.id +
                    "    and j.jobTypeId=1" +
                    "    and wj.originalId is null";
            List res = em.createNativeQuery(sql).getResultList();
            Assert.assertEquals(1, res.size());
            Assert.assertEquals(exp.ratio, ((Number) res.get(0)).intValue());
        }
    }

    private void debug(String message) {
        LOG.debug("########> " + message);
    }


    private Calendar calendarAdd(Calendar origin, int field, int amount) {
        Calendar clone = (Calendar) origin.clone();
        clone.add(field, amount);
        return clone;
    }

    private void clearTestData() {
        for (TblIndexator indexator : idx.values()) {
            // Deletes, per table, every row at or above the first regular id or at or below the
            // first hidden id, which is the whole block reserved for this run.
            em.createNativeQuery(
                    "delete from " + indexator.tbl +
                            " where id>=" + indexator.firstId + " or id<=" + indexator.firstHiddenId)
                    .executeUpdate();
        }
    }

    /**
     * Returns the highest id among rows with null hidden, optionally narrowed by an extra SQL
     * condition; at least one such row must exist for the cast to succeed.
     */
    private int getLastThItemId(String thTableName, String where) {
        String sql = "select max(id) from " + thTableName + " where hidden is null";
        if (where != null && !where.isEmpty()) {
            sql += " and " + where;
        }
        return ((Number) em.createNativeQuery(sql).getResultList().get(0)).intValue();
    }

    private void saveThItem(ThEjb3Entity entity, Calendar createDate) throws dtException {
        // A new entity gets the next regular id. An entity that already has an id is stored as a
        // hidden copy: its id moves to originalId and it takes the next negative id.
        if (entity.id == null) {
            entity.originalId = null;
            entity.id = getIndexator(entity.getClass()).provideId();
        } else {
            entity.originalId = entity.id;
            entity.id = getIndexator(entity.getClass()).provideHiddenId();
        }
        entity.createDate = createDate.getTime();
        em.persist(entity);
        em.flush();
        // Detaching stops the EntityManager from tracking the row, so the fields can be reset
        // below without being written back. A copy gets its original id back, so the caller still
        // sees the same id.
        em.detach(entity);
        if (entity.originalId != null) {
            entity.id = entity.originalId;
            entity.originalId = null;
        }
    }

    /**
     * Reads the table's max and min id once per entity class and rounds outward to a 10000 block,
     * leaving at least a 10000 gap. For example, max 12345 gives 12346, and ceil(22346/10000)=3
     * makes regular ids start at 30000. Min 5 gives min(4,-1)=-1, and floor(-10001/10000)=-2 makes
     * hidden ids start at -20000 and count down.
     */
    private TblIndexator getIndexator(Class<? extends ThEjb3Entity> entityType) throws dtException {
        TblIndexator indexator = idx.get(entityType);
        if (indexator == null) {
            final String tableName = ThRealClassPool.getInternal(entityType).getTableName();
            Object res = em.createNativeQuery("select max(id), min(id) from " + tableName).getResultList().get(0);
            int vacantId = Math.max(getArrayItemAsInt(res, 0) + 1, 0);
            int vacantHiddenId = Math.min(getArrayItemAsInt(res, 1) - 1, -1);
            vacantId = (int) (Math.ceil((vacantId + 10000.0) / 10000.0) * 10000);
            vacantHiddenId = (int) (Math.floor((vacantHiddenId - 10000.0) / 10000.0) * 10000);
            indexator = new TblIndexator(tableName, vacantId, vacantHiddenId);
            idx.put(entityType, indexator);
        }
        return indexator;
    }

    private int getArrayItemAsInt(Object array, int itemNo) {
        // Expects the row of a multi-column native query as an Object[].
        return ((Number)((Object[]) array)[itemNo]).intValue();
    }

    /**
     * Pairs a work order id with the ratio its type-1 job must have after the calculation.
     */
    private static class Expectation {
        public final int worderId;
        public final int ratio;

        public Expectation(int worderId, int ratio) {
            this.worderId = worderId;
            this.ratio = ratio;
        }
    }

    /**
     * Hands out ids for one table: regular ids count up from firstId and hidden ids count down
     * from firstHiddenId. The starting values are kept as the bounds for clean-up.
     */
    private static class TblIndexator {
        public final String tbl;
        @SuppressWarnings("FieldCanBeLocal")
        public final int firstId;
        @SuppressWarnings("FieldCanBeLocal")
        public final int firstHiddenId;
        private int vacantId;
        private int vacantHiddenId;

        public TblIndexator(String tbl, int firstId, int firstHiddenId) {
            this.tbl = tbl;
            this.firstId = firstId;
            this.vacantId = firstId;
            this.firstHiddenId = firstHiddenId;
            this.vacantHiddenId = firstHiddenId;
        }

        public int provideId() {
            // Post-increment returns the current value first, so ids run 30000, 30001 and so on.
            return vacantId++;
        }

        public int provideHiddenId() {
            return vacantHiddenId--;
        }
    }
}
