/*
 * Stores a VO's values in one map by field name. When a value is set, it is converted to the
 * field's declared type. The key is whatever value is stored under "id".
 */
package itd.th.vo;

import itd.dt.dtException;
import itd.dt.requests.dtClass;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOProp;
import itd.dt.vo.dtField;

import java.util.Date;
import java.util.TreeMap;
import java.util.Map;

/**
 * A VO kept as values by field name (any case), the key in "id". Numbers, text and dates are
 * turned into the field's own type when they are set.
 */
public class thVO extends dtVO<Integer, dtClass>
{
	/**
	 * Case-insensitive keys, so "ID" and "id" share one slot.
	 */
	private final Map<String, Object> _values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public thVO(dtClass pVOClass)
	{
		super(pVOClass);
	}

	private String nameOf(dtVOProp pProp)
	{
		dtField mField = getVOClass().getField(pProp);
		// When the class knows the property, its own field name is used, so every alias of a field
		// reaches the same value.
		return mField == null ? pProp.getName() : mField.getName();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <PT> PT getPropImplementation(dtVOProp<PT> pProp) throws dtException
	{
		return (PT) _values.get(nameOf(pProp));
	}

	@Override
	protected <PT, VT extends PT> void setPropImplementation(dtVOProp<PT> pProp, VT pValue) throws dtException
	{
		dtField mField = getVOClass().getField(pProp);
		// A date is copied, so later changes to the caller's Date object do not reach the VO.
		Object mValue = pValue instanceof Date ? new Date(((Date) pValue).getTime()) : pValue;
		if (mField != null && mValue != null && !mField.getType().isInstance(mValue)) {
			Class<?> mType = mField.getType();
			// For example, a Long 5 set into an Integer field is stored as 5, and "3,5" set into a
			// Double field is stored as 3.5. Pairs not listed here are stored as given.
			if (mValue instanceof Number && mType == Integer.class)
				mValue = ((Number) mValue).intValue();
			else if (mValue instanceof Number && mType == Double.class)
				mValue = ((Number) mValue).doubleValue();
			else if (mType == String.class)
				mValue = mValue.toString();
			else if (mValue instanceof String && mType == Integer.class)
				mValue = Integer.valueOf(((String) mValue).trim());
			else if (mValue instanceof String && mType == Double.class)
				mValue = Double.valueOf(((String) mValue).trim().replace(',', '.'));
		}
		_values.put(nameOf(pProp), mValue);
	}

	@Override
	protected Integer getPrimaryKeyImplementation() throws dtException
	{
		// Null for a row that has no "id" value yet.
		return (Integer) _values.get("id");
	}
}
