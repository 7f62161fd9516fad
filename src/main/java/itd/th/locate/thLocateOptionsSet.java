package itd.th.locate;

import java.util.ArrayList;
import java.util.List;

/** Conditions that a search must meet, all of them; a null option is left out. */
public class thLocateOptionsSet extends ArrayList<thLocateOption>
{
	@Override
	public boolean add(thLocateOption pOption)
	{
		return pOption != null && super.add(pOption);
	}

	public String getCondition(List<Object> pParameters)
	{
		StringBuilder mSql = new StringBuilder();
		for (thLocateOption mOption : this)
			mSql.append(" AND ").append(mOption.getCondition(pParameters));
		return mSql.toString();
	}
}
