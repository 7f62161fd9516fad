package itd.th;

import itd.dt.dtAgent;
import itd.dt.dtException;
import itd.dt.requests.dtVO;

import java.awt.Dialog;
import java.awt.Frame;

/** A dialog that opens one item by key and tells how it was closed. */
public interface thItemResult
{
	thItemResult tryToOpen(Frame parent, Object key) throws dtException;

	thItemResult tryToOpen(Dialog parent, Object key) throws dtException;

	int getResult();

	dtAgent getAgent();

	dtVO getVO();
}
