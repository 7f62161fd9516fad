/*
 * Local bean interface for finding, persisting, removing and merging versioned entities, and for
 * listing the persistent fields of an entity class.
 */
package itd.dt.vo.ejb3;

import itd.dt.vo.dtFieldsMap;
import itd.dt.vo.dtUniversalField;

import javax.ejb.Local;

@Local
public interface ThEjb3PersistenceManager
{
	<T> T find(Class<T> pType, Object pPrimaryKey);

	void persist(ThEjb3Entity pLocalEntity);

	void remove(ThEjb3Entity pLocalEntity);

	void merge(ThEjb3Entity pLocalEntity);

	dtFieldsMap<dtUniversalField> getPersistentFields(Class<? extends ThEjb3Entity> pEntityClass);
}
