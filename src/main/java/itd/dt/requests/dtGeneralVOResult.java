/*
 * An answer to one request that names its row by primary key.
 */
package itd.dt.requests;

public interface dtGeneralVOResult<PK> extends dtGeneralResult
{
	PK getPrimaryKey();
}
