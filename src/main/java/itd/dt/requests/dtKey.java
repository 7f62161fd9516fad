package itd.dt.requests;

import java.io.Serializable;

/** The primary key of one row. */
public interface dtKey extends Serializable
{
	Object getValue();
}
