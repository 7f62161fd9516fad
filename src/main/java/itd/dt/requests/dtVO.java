/*
 * Holds an entity's property values and a lifecycle status, leaving storage of values and the
 * primary key to subclasses through the three abstract hooks. Reads and writes go through getProp
 * and setProp, which turn dtException into dtPropertyAccessException; a write that changes a value
 * moves a SAVED object to CHANGED. getStatus checks the status against the primary key before
 * returning it. clone asks the VO class for a new instance and fills it through copyTo, so copying
 * and equality both walk the class's persistent fields.
 */
package itd.dt.requests;

import itd.dt.dtException;
import itd.dt.dtPropertyAccessException;
import itd.dt.dtRuntimeException;
import itd.security.scTarget;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Objects;

import org.apache.log4j.Logger;

public abstract class dtVO<PK, C extends dtClass>
	extends dtResult
	implements Serializable, dtGeneralVOResult<PK>, scTarget, Cloneable
{
	/**
	 * Every instance starts LOCAL; setProp only moves SAVED to CHANGED, and other changes come
	 * through setStatus or copyTo.
	 */
	public static enum Status { LOCAL, SAVED, CHANGED, DELETED }

	private final static Logger LOG = Logger.getLogger(dtVO.class);

	private final C _VOClass;
	private Status _status = Status.LOCAL;

	protected dtVO(C pVOClass)
	{
		_VOClass = pVOClass;
	}

	/**
	 * Subclass hooks that read and write the stored value; the public wrappers below translate
	 * their dtException.
	 */
	protected abstract <PT> PT getPropImplementation(dtVOProp<PT> pProp)
			throws dtException;

	protected abstract <PT, VT extends PT> void setPropImplementation(
			dtVOProp<PT> pProp, VT pValue)
			throws dtException;

	protected abstract PK getPrimaryKeyImplementation()
			throws dtException;

	public <PT> PT getProp(dtVOProp<PT> pProp)
		throws dtPropertyAccessException
	{
		try {
			return getPropImplementation(pProp);

		} catch (dtException e) {
			throw new dtPropertyAccessException( e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setProp(dtVOProp pProp, Object pValue)
		throws dtPropertyAccessException
	{
		try {
			// Comparing with the current value first means writing an equal value, null over null
			// included, neither calls the hook nor marks a SAVED object CHANGED.
			if (!Objects.equals(getProp(pProp), pValue)) {
				this.setPropImplementation(pProp, pValue);
				if (_status == Status.SAVED)
					_status = Status.CHANGED;
			}

		} catch (dtException e) {
			throw new dtPropertyAccessException(e);
		}
	}

	public PK getPrimaryKey()
	{
		try {
			return this.getPrimaryKeyImplementation();

		} catch (dtException e) {
			throw new dtRuntimeException("Can't get the primary key of " +
			                             "the entity of '" + this.getVOClass() +
			                             "'", e);
		}
	}

	public C getVOClass()
	{
		return _VOClass;
	}

	public boolean isLocal() { return _status == Status.LOCAL; }

	@SuppressWarnings("rawtypes")
	public boolean equals(Object obj)
	{
		// Equal only when both VO classes are equal and every persistent field matches by
		// Objects.equals; a dtException while reading is logged and yields false.
		try {
		    if (obj instanceof dtVO) {
		    	dtVO mVO = (dtVO) obj;

		    	if (mVO.getVOClass().equals(getVOClass())) {
		    		for (Iterator i = this.getVOClass().
											    getPersistentFields().
												iterator(); i.hasNext(); ) {
		    			dtVOProp mVOProp = (dtVOProp) i.next();

		    			if (!Objects.equals(this.getProp(mVOProp),
										mVO.getProp(mVOProp)))
		    				return false;
		    		}
		    		return true;

		    	} else
		    		return false;

		    } else
		        return false;

		} catch (dtException e) {
			LOG.error(e);
			return false;
		}
	}

	public int hashCode()
	{
		// The hash mixes only the VO class and the status, not field values.
		int hash = 5;
		hash = 83 * hash + Objects.hashCode(_VOClass);
		hash = 83 * hash + Objects.hashCode(_status);
		return hash;
	}

	@SuppressWarnings("unchecked")
	public void copyTo(dtVO pVO)
	    throws dtException
	{
		// Copies only fields the target class declares; a field that fails to read or write is
		// skipped and the loop continues.
		for (dtVOProp property: getVOClass().getPersistentFields()) {
			try {
				if (pVO.getVOClass().getField(property) != null)
					pVO.setProp(property, this.getProp(property));

			} catch (dtPropertyAccessException e) { /* nothing */ }
		}
		// Status is copied last because setProp on a SAVED target may already have switched it to
		// CHANGED.
		pVO._status = _status;
	}

	public dtVO getClone() { return clone(); }

	@Override
	public dtVO<PK, C> clone()
	{
		try {
			// The copy starts as a fresh instance made by the VO class, then copyTo fills its
			// fields and status.
			dtVO<PK, C> mClone = this.getVOClass().newInstance();
			this.copyTo(mClone);

			return mClone;

		} catch (dtException e) {
			throw new dtRuntimeException(e);
		}
	}

	public Status getStatus()
	{
		// A LOCAL object must have no primary key and any other status needs one; for example
		// SAVED with a null key throws dtRuntimeException instead of returning.
		if (_status == Status.LOCAL && this.getPrimaryKey() != null ||
			_status != Status.LOCAL && this.getPrimaryKey() == null) {

			throw new dtRuntimeException("Unexpected dtVO status error! " +
					                     "VO status = " + _status + ", VO primary key = " +
					                     ((this.getPrimaryKey() == null) ? "NULL" : this.getPrimaryKey()));

		} else return _status;
	}

	public void setStatus(Status pStatus) { _status = pStatus; }

	public String toString()
	{
		return "[dtVO: class=" + getVOClass() + "; PK=" + getPrimaryKey() + "]";
	}

	@Override
	public boolean implies(scTarget otherTarget) {
		return false;
	}

}
