/*
 * Static helpers that price a work item by reading its operations, ratio calculators, ratio
 * parameters and table rows straight from the database; every query skips rows with originalId or
 * hidden set. getWorkitemRatio sums one calculated time ratio per operation and pairs the sum with
 * the category ratio. getDetailParamIdsWorkitemDependsOn walks the same operations to list the
 * parameters they read, and getCachedParamValue keeps list-parameter value rows in a static map.
 * Missing values or table entries raise BellarelRatioException; unknown rows or unusable
 * calculators raise BellarelRatioFatalException.
 */
package bellarel.ratio;

import itd.dt.dtException;
import itd.dt.dtExecutor;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.dt.vo.ejb3.ThEjb3Entity;
import itd.mq.sql.mqSQLQuery;
import itd.th.vo.ThClass;
import itd.th.vo.ThRealClassPool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bellarel.ejb3.entity.DetailParamEntity;
import bellarel.ejb3.entity.DetailParamValueEntity;
import bellarel.ejb3.entity.OperationEntity;
import bellarel.ejb3.entity.RatioCalculatorEntity;
import bellarel.ejb3.entity.RatioParameterEntity;
import bellarel.ejb3.entity.RatioTableEntity;
import bellarel.ejb3.entity.WorkItemEntity;
import bellarel.ejb3.entity.WorkitemCategoryEntity;
import bellarel.util.texts;

/**
 * Prices work items. A work item has operations, each naming a ratio calculator; a calculator's
 * ratio parameters (type 1: a detail parameter) say which of the order's parameter values it
 * reads. A table calculator (type 1) looks the values up in its table (ratiotables: the values
 * joined by ";" in the order of its parameters) to get a time ratio. The work item's time ratio
 * is the sum over its operations, its unit price the ratio of its category.
 */
public class BellarelRatioCalculatorsLoader
{
	/**
	 * Type codes stored in calculator and parameter rows. Only table calculators and
	 * detail-parameter parameters are handled.
	 */
	public static final int RATIO_CALCULATOR_TABLE = 1;
	public static final int RATIO_PARAMETER_DETAILPARAM = 1;

	/**
	 * Shared by all callers and never cleared here. Once read, a value row, or null for an unknown
	 * id, is returned as it was cached.
	 */
	private static final Map<Integer, dtVO> PARAM_VALUES = new HashMap<>();

	/**
	 * pWhere is appended as SQL text, and its ? placeholders take pParameters in order. Ordering
	 * by id makes every first-match choice below stable.
	 */
	private static <E extends ThEjb3Entity> dtVOArray rows(Class<E> pEntity, String pWhere, Object... pParameters) throws dtException
	{
		ThClass<E> mClass = ThRealClassPool.get(pEntity, true);
		return dtExecutor.getInstance().query(mClass, new mqSQLQuery("SELECT * FROM " + mClass.getTableName() +
				" WHERE originalId IS NULL AND hidden IS NULL AND " + pWhere + " ORDER BY id", pParameters));
	}

	private static <E extends ThEjb3Entity> dtVO row(Class<E> pEntity, Object pId) throws dtException
	{
		dtVOArray mRows = rows(pEntity, "id = ?", pId);
		// An unknown id gives null rather than an exception; each caller decides whether that is
		// fatal.
		return mRows.size() == 0 ? null : mRows.get(0);
	}

	public static BellarelRatio getWorkitemRatio(Integer pWorkitemId, RationingParameters pParameters)
			throws dtException, BellarelRatioException, BellarelRatioFatalException
	{
		dtVO mWorkItem = row(WorkItemEntity.class, pWorkitemId);
		if (mWorkItem == null)
			throw new BellarelRatioFatalException(texts.getString("bellarel.ratio.noWorkitem") + " " + pWorkitemId);
		// A missing category, or one without a ratio, makes the unit price 1.
		dtVO mCategory = row(WorkitemCategoryEntity.class, mWorkItem.getProp(WorkItemEntity.FLD_CATEGORY_ID));
		Double mCategoryRatio = mCategory == null ? null : (Double) mCategory.getProp(WorkitemCategoryEntity.FLD_RATIO);
		double mTime = 0;
		// A work item with no operations gets time 0, and therefore a price of 0.
		for (dtVO mOperation : rows(OperationEntity.class, "workItemId = ?", pWorkitemId))
			mTime += calculate((Integer) mOperation.getProp(OperationEntity.FLD_RATIO_CALCULATOR_ID), pParameters);
		return new BellarelRatio(mTime, mCategoryRatio == null ? 1 : mCategoryRatio);
	}

	private static double calculate(Integer pCalculatorId, RationingParameters pParameters)
			throws dtException, BellarelRatioException, BellarelRatioFatalException
	{
		dtVO mCalculator = row(RatioCalculatorEntity.class, pCalculatorId);
		// An unknown id, or any type other than table, is fatal, because only table lookup can be
		// evaluated.
		if (mCalculator == null || !Integer.valueOf(RATIO_CALCULATOR_TABLE).equals(mCalculator.getProp(RatioCalculatorEntity.FLD_TYPE)))
			throw new BellarelRatioFatalException(texts.getString("bellarel.ratio.calculatorCannotWork") + " " + pCalculatorId);
		List<String> mValues = new ArrayList<>();
		// The parameters come in id order, which fixes the order of the values in the key.
		for (dtVO mParameter : rows(RatioParameterEntity.class, "ratioCalculatorId = ? AND parameterTypeId = ?", pCalculatorId, RATIO_PARAMETER_DETAILPARAM)) {
			Integer mDetailParamId = (Integer) mParameter.getProp(RatioParameterEntity.FLD_PARAMETER_ID);
			Double mValue = pParameters.getValue(mDetailParamId);
			// A missing value is an ordinary ratio error that names the parameter, or gives its id
			// when the parameter row is gone.
			if (mValue == null) {
				dtVO mDetailParam = row(DetailParamEntity.class, mDetailParamId);
				throw new BellarelRatioException(String.format(texts.getString("bellarel.ratio.noParamValue"),
						mDetailParam == null ? mDetailParamId : mDetailParam.getProp(ThClass.FLD_NAME)));
			}
			// Normalises each number's text, so 2.50 and 2.5 both give "2.5", 3.0 gives "3", and
			// 100.0 gives "100".
			mValues.add(BigDecimal.valueOf(mValue).stripTrailingZeros().toPlainString());
		}
		// For example, values 3.0 and 2.5 give the key "3;2.5", which must equal a table row's
		// paramValues text exactly.
		String mKey = String.join(";", mValues);
		dtVOArray mTable = rows(RatioTableEntity.class, "ratioCalculatorId = ?", pCalculatorId);
		// An empty table means the calculator cannot be used at all, so this is fatal rather than
		// a missing entry.
		if (mTable.size() == 0)
			throw new BellarelRatioFatalException(texts.getString("bellarel.ratio.calculatorCannotWork") + " " + pCalculatorId);
		// The first row in id order whose value text equals the key supplies the ratio.
		for (dtVO mRow : mTable)
			if (mKey.equals(mRow.getProp(RatioTableEntity.FLD_PARAM_VALUES) == null ? "" : mRow.getProp(RatioTableEntity.FLD_PARAM_VALUES)))
				return (Double) mRow.getProp(RatioTableEntity.FLD_RATIO);
		// No row for this value combination is an ordinary ratio error, naming the key and the
		// calculator.
		throw new BellarelRatioException(String.format(texts.getString("bellarel.ratio.noRatio"), mKey, mCalculator.getProp(ThClass.FLD_NAME)));
	}

	/** The detail parameters that the work item's calculators read. */
	public static Collection<Integer> getDetailParamIdsWorkitemDependsOn(Integer pWorkitemId) throws dtException, BellarelRatioFatalException
	{
		List<Integer> mIds = new ArrayList<>();
		// Repeated ids across operations are dropped, and the first-seen order is kept.
		for (dtVO mOperation : rows(OperationEntity.class, "workItemId = ?", pWorkitemId))
			for (dtVO mParameter : rows(RatioParameterEntity.class, "ratioCalculatorId = ? AND parameterTypeId = ?",
					mOperation.getProp(OperationEntity.FLD_RATIO_CALCULATOR_ID), RATIO_PARAMETER_DETAILPARAM))
				if (!mIds.contains(mParameter.getProp(RatioParameterEntity.FLD_PARAMETER_ID)))
					mIds.add((Integer) mParameter.getProp(RatioParameterEntity.FLD_PARAMETER_ID));
		return mIds;
	}

	/** The value of a list parameter of that id, read once; null for null. */
	public static synchronized dtVO getCachedParamValue(Integer pParamValueId) throws dtException
	{
		// synchronized guards the shared map. A null id returns null without querying.
		if (pParamValueId != null && !PARAM_VALUES.containsKey(pParamValueId))
			PARAM_VALUES.put(pParamValueId, row(DetailParamValueEntity.class, pParamValueId));
		return pParamValueId == null ? null : PARAM_VALUES.get(pParamValueId);
	}
}
