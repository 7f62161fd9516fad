package itd.th.vo;

import itd.dt.dtException;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOProp;
import itd.dt.vo.dtField;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A VO of a ThClass: values kept by field name, the key in "id". Numbers and dates are turned
 * into the field's own type when they are set.
 */
public class thVO extends dtVO<Integer, ThClass>
{
	private final Map<String, Object> _values = new HashMap<>();

	public thVO(ThClass pVOClass)
	{
		super(pVOClass);
	}

	private String nameOf(dtVOProp pProp)
	{
		dtField mField = getVOClass().getField(pProp);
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
		Object mValue = pValue instanceof Date ? new Date(((Date) pValue).getTime()) : pValue;
		if (mField != null && mValue != null && !mField.getType().isInstance(mValue)) {
			Class<?> mType = mField.getType();
			if (mValue instanceof Number && mType == Integer.class)
				mValue = ((Number) mValue).intValue();
			else if (mValue instanceof Number && mType == Double.class)
				mValue = ((Number) mValue).doubleValue();
			else if (mType == String.class)
				mValue = mValue.toString();
		}
		_values.put(nameOf(pProp), mValue);
	}

	@Override
	protected Integer getPrimaryKeyImplementation() throws dtException
	{
		return (Integer) _values.get("id");
	}
}
