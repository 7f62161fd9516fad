package itd.dt.requests;

import itd.dt.dtInstantiationException;
import itd.dt.vo.dtField;
import itd.dt.vo.dtFieldsMap;
import itd.dt.vo.dtUniversalField;

import java.io.Serializable;

/**
 * Descriptor of a VO class: its persistent fields and how to make an empty VO.
 */
public abstract class dtClass implements Serializable
{
	public abstract dtFieldsMap<dtUniversalField> getPersistentFields();

	public abstract dtVO newInstance() throws dtInstantiationException;

	/** The field that the property names, or null when the class has none. */
	public dtField getField(dtVOProp pProp)
	{
		return getPersistentFields().get(pProp.getName());
	}
}
