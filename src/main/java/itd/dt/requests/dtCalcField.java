package itd.dt.requests;

import itd.dt.dtPropertyAccessException;
import itd.dt.vo.dtField;

import java.util.Iterator;

/**
 * A field whose value is calculated from the other fields of one VO.
 */
public abstract class dtCalcField extends dtField
{
	private dtVO _vo;

	public dtCalcField(dtClass pDeclaringClass, String pName, Class pType)
	{
		super(pDeclaringClass, pName, pType);
	}

	public abstract Object calculateValue();

	/** The value for one VO. */
	public synchronized Object calculateValue(dtVO pVO)
	{
		_vo = pVO;
		return calculateValue();
	}

	protected Iterator getFieldsIterator()
	{
		return getDeclaringClass().getPersistentFields().iterator();
	}

	protected Object getFieldValue(dtField pField)
	{
		try {
			return _vo.getProp(pField);
		} catch (dtPropertyAccessException e) {
			return null;
		}
	}
}
