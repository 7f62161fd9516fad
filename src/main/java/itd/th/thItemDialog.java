package itd.th;

import itd.dt.dtException;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

/** A dialog that edits the item of a key. */
public abstract class thItemDialog extends JDialog
{
	protected thItemDialog() { }

	protected thItemDialog(Frame pParent, boolean pModal) { super(pParent, pModal); }

	protected thItemDialog(Dialog pParent, boolean pModal) { super(pParent, pModal); }

	/** Loads the item of the key, or a new one for null. */
	public abstract void init(Integer pKey) throws dtException;
}
