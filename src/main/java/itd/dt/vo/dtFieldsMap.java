package itd.dt.vo;

import java.util.ArrayList;

/**
 * Fields in their order, one per name.
 */
public class dtFieldsMap<F extends dtField> extends ArrayList<F>
{
	public void put(F pField)
	{
		F mOld = get(pField.getName());
		if (mOld != null)
			remove(mOld);
		add(pField);
	}

	/** The field of that name, ignoring case as column labels do, or null. */
	public F get(String pName)
	{
		for (F mField : this)
			if (mField.getName().equalsIgnoreCase(pName))
				return mField;
		return null;
	}
}
