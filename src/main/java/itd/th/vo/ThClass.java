/*
 * Describes one entity class as a VO class. Its table name comes from the entity's Table
 * annotation, and its persistent fields come from the persistence manager, read once and cached.
 * toVO and toEntity copy each persistent field by name between the entity's public fields and a
 * thVO. findByPrimaryKey finds an entity and passes it through toVO.
 */
package itd.th.vo;

import itd.dt.dtException;
import itd.dt.dtInstantiationException;
import itd.dt.dtObjectNotFoundException;
import itd.dt.requests.dtClass;
import itd.dt.requests.dtKey;
import itd.dt.requests.dtVO;
import itd.dt.vo.dtFieldsMap;
import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;
import itd.dt.vo.ejb3.ThEjb3PersistenceManagerImpl;

import java.util.Date;

import javax.ejb.ObjectNotFoundException;
import javax.persistence.Table;

/**
 * The VO class of one entity: its table, its persistent fields (from the JPA metamodel) and the
 * conversion between its entities and VOs.
 */
public class ThClass<E extends ThEjb3Entity> extends dtClass
{
	public static final dtUniversalField<String> FLD_NAME = new dtUniversalField<>("name", String.class);
	public static final dtUniversalField<String> FLD_ALIAS = new dtUniversalField<>("alias", String.class);
	public static final dtUniversalField<Date> FLD_CREATEDATE = new dtUniversalField<>("createDate", Date.class);

	private final Class<E> _entityClass;
	/**
	 * Transient, so the cache is rebuilt on first use after deserialization.
	 */
	private transient dtFieldsMap<dtUniversalField> _fields;

	/**
	 * Package-private, so instances come through ThRealClassPool, which keeps one per entity
	 * class.
	 */
	ThClass(Class<E> pEntityClass)
	{
		_entityClass = pEntityClass;
	}

	public Class<E> getEntityClass() { return _entityClass; }

	public String getTableName()
	{
		return _entityClass.getAnnotation(Table.class).name();
	}

	@Override
	public synchronized dtFieldsMap<dtUniversalField> getPersistentFields()
	{
		if (_fields == null) {
			try {
				_fields = ThEjb3PersistenceManagerImpl.lookup().getPersistentFields(_entityClass);
			} catch (dtObjectNotFoundException e) {
				// The override declares no checked exception, so a failed lookup is rethrown
				// unchecked.
				throw new IllegalStateException(e);
			}
		}
		return _fields;
	}

	@Override
	public dtVO newInstance() throws dtInstantiationException
	{
		return new thVO(this);
	}

	public dtVO findByPrimaryKey(dtKey pKey) throws dtException
	{
		E mEntity = ThEjb3PersistenceManagerImpl.lookup().find(_entityClass, pKey.getValue());
		// A missing row is thrown as not found rather than returned as null.
		if (mEntity == null)
			throw new dtObjectNotFoundException("No " + getTableName() + " row with id " + pKey,
					new ObjectNotFoundException(getTableName() + " #" + pKey));
		return toVO(mEntity);
	}

	/** A SAVED VO holding the entity's field values. */
	public dtVO toVO(E pEntity) throws dtException
	{
		dtVO mVO = newInstance();
		try {
			for (dtUniversalField mField : getPersistentFields())
				mVO.setProp(mField, _entityClass.getField(mField.getName()).get(pEntity));
		} catch (ReflectiveOperationException e) {
			throw new dtInstantiationException(e);
		}
		// The status is set only after every value is copied in.
		mVO.setStatus(dtVO.Status.SAVED);
		return mVO;
	}

	/** The entity given, or a new one for null, holding the VO's field values. */
	public E toEntity(dtVO pVO, E pEntity) throws dtException
	{
		try {
			// For null, a new entity is made through its no-argument constructor. A given entity
			// is changed in place and returned.
			E mEntity = pEntity != null ? pEntity : _entityClass.getDeclaredConstructor().newInstance();
			for (dtUniversalField mField : getPersistentFields())
				_entityClass.getField(mField.getName()).set(mEntity, pVO.getProp(mField));
			return mEntity;
		} catch (ReflectiveOperationException e) {
			throw new dtInstantiationException(e);
		}
	}

	public String toString() { return getTableName(); }
}
