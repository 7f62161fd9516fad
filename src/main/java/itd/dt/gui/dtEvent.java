package itd.dt.gui;

import java.util.EventObject;

/** Something that happened to the data of a form or one of its components. */
public class dtEvent extends EventObject
{
	public dtEvent(Object pSource) { super(pSource); }
}
