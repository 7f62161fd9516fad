package itd.th.locate;

import java.util.List;

/** One condition of a thesaurus search, as SQL with its parameters. */
public abstract class thLocateOption
{
	/** The SQL condition; its parameter values are added to pParameters. */
	public abstract String getCondition(List<Object> pParameters);
}
