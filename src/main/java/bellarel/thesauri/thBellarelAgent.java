package bellarel.thesauri;

import itd.th.thAgent;
import itd.th.vo.ThClass;

/**
 * The agents of the program's own thesauri: the class is the ThClass&lt;Entity&gt; named as the
 * type argument, the connector the program's.
 */
public abstract class thBellarelAgent<C extends ThClass> extends thAgent<C>
{
}
