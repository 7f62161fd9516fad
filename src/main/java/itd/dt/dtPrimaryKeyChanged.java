/*
 * An event carrying the VO before and after the change, both set once at construction.
 */
package itd.dt;

import itd.dt.gui.dtEvent;
import itd.dt.requests.dtVO;

/** The user picked another row in a component. */
public class dtPrimaryKeyChanged extends dtEvent
{
	private final dtVO _oldVO;
	private final dtVO _newVO;

	public dtPrimaryKeyChanged(Object pSource, dtVO pOldVO, dtVO pNewVO)
	{
		super(pSource);
		_oldVO = pOldVO;
		_newVO = pNewVO;
	}

	public dtVO getOldVO() { return _oldVO; }

	public dtVO getNewVO() { return _newVO; }
}
