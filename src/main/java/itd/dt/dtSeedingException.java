/*
 * Pairs a failure with the relation whose component could not be filled; dtMapper sends it in a
 * dtSeedingExceptionOccured event.
 */
package itd.dt;

/** Filling one related component failed. */
public class dtSeedingException extends dtException
{
	private final dtMapper.dtRelation _relation;

	public dtSeedingException(dtMapper.dtRelation pRelation, Throwable pCause)
	{
		super(pCause.getMessage(), pCause);
		_relation = pRelation;
	}

	public dtMapper.dtRelation getRelation() { return _relation; }
}
