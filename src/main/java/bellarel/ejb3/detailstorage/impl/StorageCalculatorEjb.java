/*
 * Adds a storage charge to work orders that have stayed past a grace period, and gives the day
 * counts used for notifications. calculateStorage first rebuilds the shared state (the fixed-price
 * storage job id, the detail-to-workitem map and a new report), then handles each work order the
 * finder returns. For each order it counts storage days. Orders with positive days get a storage
 * worderjob, an executor row, a price of rate × days and a recomputed jobs sum.
 * getWordersForNotification uses the same day rules but writes nothing. Day counting for
 * unfinished orders subtracts delay periods, which DelayFinder sums from creation-date-ordered
 * rows of the order.
 */
package bellarel.ejb3.detailstorage.impl;

import elma.th.ejb3.entity.AppPropertyEntity;

import itd.dt.dtException;
import itd.dt.dtInstantiationException;
import itd.dt.dtPropertyAccessException;
import itd.dt.requests.dtObjKey;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.th.vo.ThClass;
import itd.th.vo.ThRealClassPool;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.ejb.Singleton;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.inject.Inject;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import test.StorageTestReport;

import bellarel.ejb.remote.StorageCalculator;
import bellarel.ejb3.detailstorage.StorageCalculatorLocal;
import bellarel.ejb3.detailstorage.StorageException;
import bellarel.ejb3.detailstorage.StorageFinder;
import bellarel.ejb3.entity.DetailEntity;
import bellarel.ejb3.entity.JobEntity;
import bellarel.ejb3.entity.OperationEntity;
import bellarel.ejb3.entity.RatioParameterEntity;
import bellarel.ejb3.entity.WOrderJobEntity;
import bellarel.ejb3.entity.WOrderParamEntity;
import bellarel.ejb3.entity.WorderExecutorEntity;
import bellarel.ejb3.entity.WorkItemEntity;
import bellarel.ejb3.entity.WorkOrderEntity;
import bellarel.ejb3.entity.WorkitemCategoryEntity;
import bellarel.ejb3.services.AppPropertyService;
import bellarel.ejb3.services.LocalEntityService;

// One instance, so the report of the last run is the one that getStorageTestReport returns.
@Singleton
@TransactionManagement(TransactionManagementType.BEAN)
public class StorageCalculatorEjb implements StorageCalculator, StorageCalculatorLocal {

    private static final Logger LOG = LogManager.getLogger(StorageCalculatorEjb.class);

    /**
     * Storage type id, used both to find the single fixed-price storage job and to pick storage
     * workitems, and to leave storage work out of the end-date query.
     */
    public static final int JOB_TYPE_STORAGE = 1;
    public static final int RATIO_CALCULATOR_TABLE = 1;
    public static final int RATIO_CALCULATOR_SCRIPT = 2;
    /**
     * Only ratio parameters of this type with alias DAYS mark a workitem as the storage workitem
     * of a detail.
     */
    public static final int RATIO_PARAMETER_DETAILPARAM = 1;
    public static final String DAYS_DETAIL_PARAM_ALIAS = "DAYS";
    /**
     * The two delay cause ids whose periods are taken off an unfinished order's age, compared
     * against delayCauseId on order rows.
     */
    public static final Integer WE_ARE_WAITING_FOR_OUR_COMPONENTS = 1;
    public static final Integer WORK_IS_BEING_DONE_AT_OTHER_SHOP = 3;
    /**
     * Grace periods: 60 days after the last work end for finished orders, 90 days after opening
     * for unfinished ones. The charged days are then capped at LIMIT_FOR_PENALTY_DAYS.
     */
    public static final int LIMIT_FOR_FINISHED = 60;
    public static final int LIMIT_FOR_NOT_FINISHED = 90;
    public static final int LIMIT_FOR_PENALTY_DAYS = 60;

    /**
     * Keyed by detail id and rebuilt by prepareStorageHandling at the start of each run. Read only
     * for orders that have a detail id.
     */
    private final HashMap<Integer, StorageWorkItemInfo> detailStorageWorkItemInfoMap = new HashMap<>();
    private StorageTestReport storageReport;

    private final int roundMethod = 4;


    @Inject
    LocalEntityService entityService;

    @Inject
    StorageFinder storageFinder;

    @Inject
    AppPropertyService appPropertyService;

    /**
     * Set by prepareStorageHandling. Used as the job of orders without a detail and as the source
     * of their daily price.
     */
    private Integer fixedPriceJobId;

    /**
     * Must run before any order is handled, because setStorageWOrderJobFor and
     * getPriceOfStorageFixedJob rely on the map and on fixedPriceJobId that it fills.
     */
    private void prepareStorageHandling() throws dtException {
        detailStorageWorkItemInfoMap.clear();
        storageReport = new StorageTestReport();
        // читаем нужную работу для использования
        dtVOArray storageJobs = entityService.findAll(ThRealClassPool.get(JobEntity.class, true) , "jobTypeId=" + JOB_TYPE_STORAGE);
        // Exactly one storage job is required. Zero or several abort the run before any order is
        // touched.
        if (storageJobs.size() == 1) {
            fixedPriceJobId = (Integer) storageJobs.get(0).getPrimaryKey();
            LOG.info("found fixed price job id = " + fixedPriceJobId);
        } else {
            throw new StorageException("Detail Storage Job for old worders is not SET!");
        }

        // находим workitem для всех деталей что бы использовать их как workitem для новых ордеров
        dtVOArray details = entityService.findAll(ThRealClassPool.get(DetailEntity.class, true));
        // Walks every detail, then its storage workitems, their operations and each operation's
        // DAYS ratio parameters. Each match writes the map entry for the detail, so if several
        // match, the last one found is kept.
        for (dtVO detailVO : details.getArray()) {
            // по каждой детали находим работы которые для нее заведены
            dtVOArray workItems = entityService.findAll(ThRealClassPool.get(WorkItemEntity.class, true), " detailId = " + detailVO.getPrimaryKey() + " AND jobTypeId=" + JOB_TYPE_STORAGE);
            for (dtVO workItem : workItems.getArray()) {
                // по каждой workitem выбираем тот workitem на котором есть параметр DAYS в операции
                dtVOArray operations = entityService.findAll(ThRealClassPool.get(OperationEntity.class, true), "workItemId=" + workItem.getPrimaryKey());
                for (dtVO operation : operations.getArray()) {
                    dtVOArray ratioParameters = entityService.findAll(ThRealClassPool.get(RatioParameterEntity.class, true),
                            "ratioCalculatorId=" + operation.getProp(OperationEntity.FLD_RATIO_CALCULATOR_ID) +
                                    " AND alias = '" + DAYS_DETAIL_PARAM_ALIAS + "'" +
                                    " AND parameterTypeId = " + RATIO_PARAMETER_DETAILPARAM);
                    for (dtVO ratioParam : ratioParameters.getArray()) {
                        // The parameter id of the ratio parameter is stored as detailParamId. It
                        // later becomes the detailParamId of the work order parameter set to 1.
                        detailStorageWorkItemInfoMap.put((Integer) detailVO.getPrimaryKey(), new StorageWorkItemInfo((Integer) detailVO.getPrimaryKey(),
                                (Integer) workItem.getPrimaryKey(),
                                (Integer) ratioParam.getProp(RatioParameterEntity.FLD_PARAMETER_ID)));
                    }
                }

            }
        }
        LOG.info("found workitems :" + detailStorageWorkItemInfoMap);
    }

    @Override
    public void calculateStorage() {
        LOG.info("======START==========================================================================================");
        try {
            // If preparation throws a dtException, no order is handled and the outer catch logs
            // it.
            prepareStorageHandling();
            // находим список ордеров которые попадают под условие получения начислений
            for (dtVO worderVO : storageFinder.findWordersForStorageCalculation("not_test")) {
                // A StorageException from one order is logged and the loop goes on to the next. A
                // dtException escaping here still ends the whole loop through the outer catch.
                try {
                    LOG.info("start processing worder #" + worderVO.getPrimaryKey());
                    setStorageWOrderJobFor(worderVO);
                    // Reached whenever no exception was thrown, including when the order had zero
                    // storage days and nothing was saved.
                    storageReport.addToNewWorders(worderVO.getPrimaryKey());
                } catch (StorageException ex) {
                    LOG.error("Caught storage exception", ex);
                }
            }
        } catch (dtException e) {
            LOG.error("Caught dtException", e);
        }
        LOG.info("======STOP ^^^ ======================================================================================");
    }

    @Override
    public List<dtVO> getWordersForNotification(int days) throws dtException {
        List<dtVO> worderForNotification = new ArrayList<>();
        // The finder supplies candidates for the given day count. Only those whose storage days
        // computed by getDaysForStorageWorderJob are above zero are returned.
        List<dtVO> wordersToCheckfor = storageFinder.findWordersForStorageNotification("not_test", days);
        for (dtVO worderVO : wordersToCheckfor)
            if (getDaysForStorageWorderJob(worderVO) > 0)
                worderForNotification.add(worderVO);
        return worderForNotification;
    }

    /**
     * An order with no detail id is treated as old and charged through the fixed-price job.
     */
    private boolean isOld(dtVO worderVO) throws dtPropertyAccessException {
        return worderVO.getProp(WorkOrderEntity.FLD_DETAIL_ID) == null;
    }

    /**
     * Order of steps: count days, pick the job, for new orders set the DAYS parameter, then create
     * or update the storage worderjob, its executor and its price, and finally recompute and save
     * the order's jobs sum. Nothing is written when the day count is zero.
     */
    private void setStorageWOrderJobFor(dtVO worderVO) throws dtException, dtPropertyAccessException, dtInstantiationException {
        Integer storageJobId = null;
        int daysPeriodStorage = getDaysForStorageWorderJob(worderVO);


        if (daysPeriodStorage > 0) {
            if (isOld(worderVO)) {
                // для старого worder используем работу с фиксированной ценой
                LOG.info("worder is old, setting fixed price job id");
                storageJobId = fixedPriceJobId;
            } else {
                // если случай когда worder не старый, то ищем нужную работу в раскладке стоимости
                // ставим параметр в раскладке и значение определяем как 1
                LOG.info("worder is new, setting workitem");
                // A new worder's detail must have an entry in the map, built from workitems whose
                // operation has a DAYS detail parameter. Without one only this worder is skipped.
                if (!detailStorageWorkItemInfoMap.containsKey(worderVO.getProp(WorkOrderEntity.FLD_DETAIL_ID)))
                    throw new StorageException("No storage workitem with a " + DAYS_DETAIL_PARAM_ALIAS + " parameter for the detail of worder #" + worderVO.getPrimaryKey());
                storageJobId = detailStorageWorkItemInfoMap.get(worderVO.getProp(WorkOrderEntity.FLD_DETAIL_ID)).workitemId;

                // заполняем DETAILPARAM В worder в этом случае
                dtVO worderParam;
                ThClass worderParamClass = ThRealClassPool.get(WOrderParamEntity.class, false);
                // Looks for an existing top-level parameter row (originalId NULL), so repeated
                // runs update the same row instead of adding one.
                dtVOArray worderParamList = entityService.findAll(worderParamClass,
                        "worderId =" + worderVO.getPrimaryKey() + " AND originalId is NULL AND detailParamId = " + detailStorageWorkItemInfoMap.get(worderVO.getProp(WorkOrderEntity.FLD_DETAIL_ID)).detailParamId);

                if(worderParamList.size() == 0 ) {
                    worderParam = ThRealClassPool.get(WOrderParamEntity.class, false).newInstance(); }
                else
                {worderParam = worderParamList.getArray().get(0); }
                // The parameter value is always 1, whatever the day count.
                worderParam.setProp(WOrderParamEntity.FLD_VALUE, 1);
                worderParam.setProp(WOrderParamEntity.FLD_WORDER_ID, worderVO.getPrimaryKey());
                worderParam.setProp(WOrderParamEntity.FLD_DETAIL_PARAM_ID, detailStorageWorkItemInfoMap.get(worderVO.getProp(WorkOrderEntity.FLD_DETAIL_ID)).detailParamId);
                LOG.info("saving special worderParam for this worder...");
                entityService.save(worderParam);
            }

            LOG.info("saving storage worder job");
            // создаем/меняем начисление на worder
            dtVO storageWOrderJob;
            ThClass worderJobClass = ThRealClassPool.get(WOrderJobEntity.class, false);
            // Lookup is by order and storage job id, so each run rewrites the one storage
            // worderjob with the current day count.
            dtVOArray storageWOrderJobList = entityService.findAll(worderJobClass,
                "worderId =" + worderVO.getPrimaryKey() + " AND originalId is NULL AND jobid = " + storageJobId);
            if(storageWOrderJobList.size() == 0 ) {
                storageWOrderJob = ThRealClassPool.get(WOrderJobEntity.class, false).newInstance(); }
            else
                {storageWOrderJob = storageWOrderJobList.getArray().get(0); }
            storageWOrderJob.setProp(WOrderJobEntity.FLD_JOB_ID, storageJobId);
            storageWOrderJob.setProp(WOrderJobEntity.FLD_WORDER_ID, worderVO.getPrimaryKey());
            // Quantity 1 makes the order total count the job price (rate × days) once, and zero
            // discounts leave it unchanged.
            storageWOrderJob.setProp(WOrderJobEntity.FLD_QUANTITY, 1);
            storageWOrderJob.setProp(WOrderJobEntity.FLD_DISCOUNT_PERCENT, 0);
            storageWOrderJob.setProp(WOrderJobEntity.FLD_DISCOUNT_SUM, 0);
            storageWOrderJob.setProp(WOrderJobEntity.FLD_FINISHED, 1);
            // The first save comes before the executor step, because the executor row is linked by
            // this worderjob's primary key.
            storageWOrderJob = entityService.save(storageWOrderJob);
            // создаем запись в worderexecutors
            LOG.info("setting executor..");
            setExecutorForStorageWOrderJob(storageWOrderJob);
            // ставим цену по назначению и количеству дней
            LOG.info("recalculating job price");
            recalculateStorageJobPrice(storageWOrderJob, worderVO, daysPeriodStorage);

            // Saved again so the price and ratio set above are stored.
            entityService.save(storageWOrderJob);

            // пересчитываем сумму стоимостей работ по worder
            LOG.info("recalculate worder price");
            // Sums all worderjobs of the order read back from storage, which now include the
            // storage job saved just above.
            recalculateJobsSum(worderVO);
            worderVO.setProp(WorkOrderEntity.FLD_ON_SAVING, 1);
            entityService.save(worderVO);

        }
    }

    /**
     * Daily rate of old orders: the out price of the fixed storage job found during preparation.
     */
    private Double getPriceOfStorageFixedJob() throws dtException {
        return (Double) entityService.findByPrimaryKey(ThRealClassPool.get(JobEntity.class, true),
                new dtObjKey(fixedPriceJobId)).getProp(JobEntity.FLD_OUT_PRICE);
    }

    /**
     * The per-day rate comes from the fixed job for old orders and from the workitem category
     * ratio for new ones. The stored price is rate × days rounded to cents. Example: rate 3.333
     * and 40 days gives 133.32, and ratio is set to 40.
     */
    private dtVO recalculateStorageJobPrice(dtVO storageWorderJob, dtVO worderVO, int daysPeriodStorage) throws dtException {
        boolean oldType = worderVO.getProp(WorkOrderEntity.FLD_DETAIL_ID) == null;
        double jobPrice = oldType ? getPriceOfStorageFixedJob() : getPriceOfStorageWorkItem(storageWorderJob.getProp(WOrderJobEntity.FLD_JOB_ID));
        storageWorderJob.setProp(WOrderJobEntity.FLD_JOB_PRICE, round2(jobPrice * daysPeriodStorage));
        storageWorderJob.setProp(WOrderJobEntity.FLD_RATIO, daysPeriodStorage);
        LOG.info("setting job price for worderjob (" + storageWorderJob.getPrimaryKey() + ") : " + jobPrice);
        return storageWorderJob;
    }

    /**
     * Returns 0 for a null order. Otherwise it returns a value between 0 and 60, counted from the
     * last work end for finished orders or from the open date for unfinished ones.
     */
    int getDaysForStorageWorderJob(dtVO worderVO) throws dtException {
        int result=0;
        if (worderVO != null) {
            if (worderVO.getProp(WorkOrderEntity.FLD_FINISHED) != null) {
                // берем последнюю дату окончания работ по worder, не считая работ хранения
                String sql = "SELECT MAX(we.endTime) AS endTime FROM worderexecutors we INNER JOIN worderjobs wj ON we.worderjobid = wj.id WHERE wj.worderid = " + worderVO.getPrimaryKey() + " AND wj.jobid NOT IN (SELECT id FROM workitems WHERE jobTypeId = " + JOB_TYPE_STORAGE + " AND originalid IS NULL) AND wj.jobid NOT IN (SELECT id FROM jobs WHERE jobTypeId = " + JOB_TYPE_STORAGE + " AND originalid IS NULL)";
                // Storage jobs and storage workitems are left out of the query. The executor
                // written for the storage job has today as its end time, and counting it would
                // reset the grace period on every run.
                List<dtVO> dtVOS = entityService.findNativeSql( ThRealClassPool.get(WorderExecutorEntity.class, false), sql).getArray();

                // Finished worder: days since that end date, minus the 60-day grace period,
                // floored at 0 and capped at 60. Example: ended 100 days ago gives 40; ended 150
                // days ago gives 90, capped to 60. Without an end date there are no days.
                if (dtVOS.get(0).getProp(WorderExecutorEntity.FLD_END_TIME) == null)
                    return 0;
                result = (int) getLocalDate((Date) dtVOS.get(0).getProp(WorderExecutorEntity.FLD_END_TIME)).until(LocalDate.now(), ChronoUnit.DAYS);
                LOG.debug("========================> #" + worderVO.getPrimaryKey() + " : " + result +" / " + (result - LIMIT_FOR_FINISHED));
                result -= LIMIT_FOR_FINISHED;
                // The clamp applies after the grace period has been taken off.
                return getResultLessLimit(result > 0 ? result : 0);
            } else {
                // заказ не завершен - считаем от даты открытия ордера
                result = getDaysForNotFinished(worderVO) - LIMIT_FOR_NOT_FINISHED;
                // Example: opened 200 days ago with 20 delay days gives 180 − 90 = 90, capped to
                // 60. Opened 100 days ago with no delay gives 10.
                return getResultLessLimit(result > 0 ? result : 0);
            }
        }
        return 0;
    }

    private int getResultLessLimit(int days) {
        return days <= LIMIT_FOR_PENALTY_DAYS ? days : LIMIT_FOR_PENALTY_DAYS;
    }

    // логика по не завершенному заказ - наряду
    private int getDaysForNotFinished(dtVO worderVO) throws dtException {
        // Whole days from the open date to today. The open date is turned into a calendar date in
        // the server's default time zone.
        int resultDays = (int) getLocalDate((Date) worderVO.getProp(WorkOrderEntity.FLD_OPEN_DATE)).until(LocalDate.now(), ChronoUnit.DAYS);
        int delayDays = 0;
        // Loads the worder together with the rows whose originalId points to it. The delay total
        // over all of them counts once if any row carries one of the two delay causes.
        dtVOArray wOrderList = entityService.findAll(ThRealClassPool.get(WorkOrderEntity.class, false), "id =" + worderVO.getPrimaryKey() + " OR originalId = " + worderVO.getPrimaryKey());
        for (dtVO<?, ?> vo : wOrderList.getArray()) {
            Integer delayCauseId = vo.getProp(WorkOrderEntity.FLD_DELAY_CAUSE_ID);
            if (WE_ARE_WAITING_FOR_OUR_COMPONENTS.equals(delayCauseId) || WORK_IS_BEING_DONE_AT_OTHER_SHOP.equals(delayCauseId)) {
                // Computed once over all loaded rows, since getDaysOfDelay already sums every
                // delayed period. The loop only checks that at least one such cause exists.
                delayDays = getDaysOfDelay(wOrderList.getArray());
                break;
            }
        }
        return resultDays - delayDays;
    }

    /**
     * A property read failure is logged and counts as no delay, so the order's full age is used.
     */
    private int getDaysOfDelay(List<dtVO> worderVO) {
        DelayFinder finder = new DelayFinder();
        try {
            finder.addListForFinder(worderVO);
            return finder.getDays();
        } catch (dtPropertyAccessException e) {
            LOG.error("Can't calculate delay", e);
            return 0;
        }
    }




    private dtVO findWOrderParam(Integer worderId, Integer detailParamId) throws dtException {
        dtVOArray worderParams = entityService.findAll(ThRealClassPool.get(WOrderParamEntity.class, false),
                "worderId=" + worderId + " AND detailParamId=" + detailParamId);
        if (worderParams.getArray().isEmpty()) {
            throw new RuntimeException("WOrderParam не найден! worderId=" + worderId + ", detailParamId=" + detailParamId);
        }
        if (worderParams.size() > 1) {
            throw new RuntimeException("WOrderParam продублирован! worderId=" + worderId + ", detailParamId=" + detailParamId);
        }
        return worderParams.get(0);
    }

    /**
     * Storage setup of one detail: the workitem charged for it and the parameter id written to the
     * order's parameter. The constructor unboxes its arguments, so a null id throws
     * NullPointerException.
     */
    private class StorageWorkItemInfo {
        int detailId;
        int workitemId;
        int detailParamId;

        public StorageWorkItemInfo(Integer detailId, Integer workitemId, Integer detailParamId) {
            this.detailId = detailId;
            this.workitemId = workitemId;
            this.detailParamId = detailParamId;
        }

        @Override
        public String toString() {
            return "StorageWorkItemInfo{" +
                    "detailId=" + detailId +
                    ", workitemId=" + workitemId +
                    ", detailParamId=" + detailParamId +
                    '}';
        }
    }

    /**
     * Returns the category ratio of the workitem, or 1.0 when the ratio is empty.
     * recalculateStorageJobPrice uses this as the daily rate for new orders.
     */
    private Double getPriceOfStorageWorkItem(Object workitemId) throws dtException {
        dtVO workItemVO = entityService.findByPrimaryKey(ThRealClassPool.get(WorkItemEntity.class, true), new dtObjKey(workitemId));
        dtVO workItemCategoryVO = entityService.findByPrimaryKey(ThRealClassPool.get(WorkitemCategoryEntity.class, true), new dtObjKey(workItemVO.getProp(WorkItemEntity.FLD_CATEGORY_ID)));
        double categoryCoef = workItemCategoryVO.getProp(WorkitemCategoryEntity.FLD_RATIO) == null ? 1.0 : (Double) workItemCategoryVO.getProp(WorkitemCategoryEntity.FLD_RATIO);
        return categoryCoef;
    }

    private void recalculateJobsSum(dtVO worderVO) throws dtException, dtPropertyAccessException {
        double jobsTotalCost = round2(calculateJobsValue(worderVO));
        worderVO.setProp(WorkOrderEntity.FLD_JOBS_SUM, jobsTotalCost);
    }

    /**
     * Adds quantity × jobPrice − discountSum over every worderjob of the order, with a missing
     * discount counted as 0. Example: 1 × 120.0 − 0 plus 2 × 15.5 − 1.0 gives 150.0.
     */
    private double calculateJobsValue(dtVO worderVO) throws dtException {
        double value = 0d;
        dtVOArray worderJobs = entityService.findAll(ThRealClassPool.get(WOrderJobEntity.class, false),
                "worderId=" + worderVO.getPrimaryKey());
        if (worderJobs != null) {
            Integer quantity;
            Double jobPrice;
            Double discountSum;
            for ( dtVO worderjob : worderJobs.getArray()) {
                quantity = (Integer) worderjob.getProp(WOrderJobEntity.FLD_QUANTITY);
                jobPrice = (Double) worderjob.getProp(WOrderJobEntity.FLD_JOB_PRICE);
                discountSum = (Double) worderjob.getProp(WOrderJobEntity.FLD_DISCOUNT_SUM);
                if (quantity != null && jobPrice != null) {
                    if (discountSum==null) discountSum = 0d;
                    value +=  quantity * jobPrice - discountSum;
                } else {
                    // Thrown after the storage worderjob and executor were already saved. The
                    // order's new jobs sum is then not stored, and calculateStorage goes on to the
                    // next order.
                    throw new StorageException("worderjob #" + worderjob.getPrimaryKey() + " has null quantity or jobPrice, can't recalculate job price!");
                }
            }
        }
        return value;
    }

    /**
     * Rounds half up to two decimals. Example: 133.333 → 13333.3 → 13333 → 133.33.
     */
    private double round2(double val) {
        return Math.round( val * 100 ) / 100.0;
    }

    private void setExecutorForStorageWOrderJob(dtVO worderJob) throws dtException {
        // Employee id comes from the bellarelNumber property with every non-digit removed. Example:
        // "WS-12" → 12. A value with no digits throws NumberFormatException.
        Integer employeeId = Integer.parseInt(appPropertyService.getProperty("bellarelNumber").getProp(AppPropertyEntity.FLD_VALUE).toString().replaceAll("[^\\d]", ""));
        LOG.info("appProperty bellarelNumber");
        dtVO executorVO;
        ThClass executorClass = ThRealClassPool.get(WorderExecutorEntity.class, false);
        // Reuses the top-level executor row of this worderjob if one exists, so reruns do not add
        // more executors.
        dtVOArray executorList = entityService.findAll(executorClass,
                "worderJobId =" + worderJob.getPrimaryKey() + " AND originalId is NULL" );

        if(executorList.size() == 0 ) {
            executorVO = ThRealClassPool.get(WorderExecutorEntity.class, false).newInstance(); }
        else
        {executorVO = executorList.getArray().get(0); }
        executorVO.setProp(WorderExecutorEntity.FLD_EMPLOYEE_ID, employeeId);
        executorVO.setProp(WorderExecutorEntity.FLD_WORDER_JOB_ID, worderJob.getPrimaryKey());

        // Begin and end are both set to now. The end-date query skips storage jobs, so this end
        // time is not counted.
        executorVO.setProp(WorderExecutorEntity.FLD_BEGIN_TIME, new Date());
        executorVO.setProp(WorderExecutorEntity.FLD_END_TIME, new Date());

        entityService.save(executorVO);
    }

    /**
     * Uses the server's default time zone, so a day boundary near midnight depends on where the
     * server runs.
     */
    private LocalDate getLocalDate(Date date) {
        Instant instant = Instant.ofEpochMilli(date.getTime());
        LocalDateTime localDateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
        return localDateTime.toLocalDate();
    }

    /**
     * Returns the report made by the last preparation, or null if calculateStorage has not run
     * since the bean started.
     */
    @Override
    public StorageTestReport getStorageTestReport() {
        return storageReport;
    }


    /**
     * Builds one entry per order row that has a creation date, then sums the days each delayed
     * entry lasts. Each DelayFinder is used for one order.
     */
    class DelayFinder {
        private List<FinderObject> finders = new ArrayList<>();

        public void addListForFinder(List<dtVO> worderVO) throws dtPropertyAccessException {
            for (dtVO vo : worderVO) {
                // Rows without a creation date are dropped and add no delay.
                if (vo.getProp(ThClass.FLD_CREATEDATE)!= null)
                    finders.add(new FinderObject(getLocalDate((Date) vo.getProp(ThClass.FLD_CREATEDATE)),
                            (Integer) vo.getProp(WorkOrderEntity.FLD_DELAY_CAUSE_ID)));
            }
        }

        /**
         * Example: entries on day 0 with no cause, day 10 with cause 1 and day 25 with no cause
         * give 15. If the day 10 entry were last, the count would run from day 10 to today.
         */
        public int getDays() {
            // List.sort is stable, so rows with the same date keep query order. A delayed row
            // followed by a same-day row adds 0 days.
            finders.sort(FinderObject::compareTo);
            int delayDays=0;
            for (int i = 0; i < finders.size(); i++) {
                if (finders.get(i).delayStatus == WE_ARE_WAITING_FOR_OUR_COMPONENTS || finders.get(i).delayStatus == WORK_IS_BEING_DONE_AT_OTHER_SHOP) {
                    if ((i + 1) < finders.size())
                        delayDays +=  getPeriodDays(finders.get(i).localDate,  finders.get(i + 1).localDate);
                    else
                        delayDays += getPeriodDays(finders.get(i).localDate,  LocalDate.now());
                }
            }
            return delayDays;
        }

        private LocalDate getLocalDate(Date date) {
            Instant instant = Instant.ofEpochMilli(date.getTime());
            LocalDateTime localDateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
            return localDateTime.toLocalDate();
        }

        /**
         * Whole calendar days from date to date2, negative if date2 comes first.
         */
        private int getPeriodDays( LocalDate date, LocalDate date2) {
            return (int) date.until(date2, ChronoUnit.DAYS);
        }

        class FinderObject implements Comparable<FinderObject>{
            private LocalDate localDate;
            private int delayStatus;

            FinderObject(LocalDate localDate, Integer delayStatus) {
                this.localDate = localDate;
                // a row without a delay cause counts as not delayed
                this.delayStatus = delayStatus == null ? 0 : delayStatus;
            }

            /**
             * Ordered by date alone, so getDays sees the rows in the order they were created.
             */
            @Override
            public int compareTo(FinderObject finder) {
                return localDate.compareTo(finder.localDate);
            }

            @Override
            public String toString() {
                return "FinderObject{" +
                        "localDate=" + localDate +
                        ", delayStatus=" + delayStatus +
                        '}';
            }
        }

        public String getListString() {
            return finders.toString();
        }
    }
}
