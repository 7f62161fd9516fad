package itd.dt;

import itd.dt.requests.dtClass;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOProp;
import itd.dt.vo.dtField;

import org.vms.report.model.ReportElement;

/**
 * Holds one VO of a class, loads it by key through the connector, and binds it to a form's
 * components through its mapper: commit reaps the components into the VO and saves it.
 */
public abstract class dtAgent<C extends dtClass> implements Cloneable
{
	private C _VOClass;
	private dtVO _vo;
	private dtConnector _connector;
	private dtMapper _mapper = new dtMapper();

	protected dtAgent(C pVOClass)
	{
		_VOClass = pVOClass;
	}

	protected void setVOClass(C pVOClass) { _VOClass = pVOClass; }

	/** The stored VO of that key. */
	protected abstract dtVO load(Object pKey) throws dtException;

	public C getVOClass() { return _VOClass; }

	public dtVO getVOClone() { return _vo == null ? null : _vo.clone(); }

	@SuppressWarnings("unchecked")
	public <K> K getVOPrimaryKey() { return _vo == null ? null : (K) _vo.getPrimaryKey(); }

	@SuppressWarnings("unchecked")
	public <T> T getVOProperty(dtVOProp<T> pProp) throws dtPropertyAccessException
	{
		return _vo == null ? null : (T) _vo.getProp(pProp);
	}

	public void setVOProperty(dtVOProp pProp, Object pValue) throws dtPropertyAccessException
	{
		_vo.setProp(pProp, pValue);
	}

	public dtConnector getConnector() { return _connector == null ? dtExecutor.getDefaultConnector() : _connector; }

	public void setConnector(dtConnector pConnector) { _connector = pConnector; }

	public dtExecutor getExecutor() { return new dtExecutor(getConnector()); }

	public dtMapper getMapper() { return _mapper; }

	/** Loads the VO of the key, or a new empty one for null, and seeds the components. */
	public void initByKey(Object pKey) throws dtException
	{
		setVO(pKey == null ? _VOClass.newInstance() : load(pKey));
	}

	protected void setVO(dtVO pVO)
	{
		_vo = pVO;
		_mapper.seed(_vo);
	}

	/** Reaps the components into the VO and saves it. */
	public void commit() throws dtException
	{
		_mapper.reap(_vo, null);
		save();
	}

	public void save() throws dtException
	{
		setVO(getExecutor().save(_vo));
	}

	/** Reaps the one component related to the property. */
	public void reap(dtVOProp pProp) throws dtPropertyAccessException
	{
		_mapper.reap(_vo, pProp);
	}

	/** Writes the VO's persistent fields into the element, one child each. */
	public void toXML(ReportElement pElement) throws dtPropertyAccessException
	{
		for (dtField mField : _VOClass.getPersistentFields())
			pElement.addValue(new ReportElement(mField.getName(), _vo.getProp(mField)));
	}

	@SuppressWarnings("unchecked")
	protected dtAgent<C> cloneAgentImplementation()
	{
		try {
			dtAgent<C> mClone = (dtAgent<C>) super.clone();
			mClone._mapper = new dtMapper();
			return mClone;
		} catch (CloneNotSupportedException e) {
			throw new dtRuntimeException(e);
		}
	}
}
