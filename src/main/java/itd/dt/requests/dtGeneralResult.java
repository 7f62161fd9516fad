package itd.dt.requests;

import java.io.Serializable;

/** Any answer to one request. */
public interface dtGeneralResult extends Serializable
{
}
