/*
 * An ordered, growable list of VOs that is itself a request result; getArray hands out the live
 * list, so changes made through it show in this array.
 */
package itd.dt.requests;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class dtVOArray extends dtResult implements Iterable<dtVO>
{
	private final List<dtVO> _array = new ArrayList<>();

	public void add(dtVO pVO) { _array.add(pVO); }

	public dtVO get(int pIndex) { return _array.get(pIndex); }

	public int size() { return _array.size(); }

	public List<dtVO> getArray() { return _array; }

	public Iterator<dtVO> iterator() { return _array.iterator(); }
}
