/*
 * Stateless session bean that wraps one application-managed EntityManager, created from the
 * injected factory after construction and closed before the bean is destroyed. Callers reach it
 * through lookup by JNDI name. Every find, persist, remove and merge call first joins the caller's
 * JTA transaction, and the write calls flush at once. getPersistentFields turns the JPA metamodel
 * of an entity class into a dtFieldsMap.
 */
package itd.dt.vo.ejb3;

import itd.dt.DtCommonPackageManager;
import itd.dt.dtObjectNotFoundException;
import itd.dt.dtUtil;
import itd.dt.vo.dtFieldsMap;
import itd.dt.vo.dtUniversalField;
import itd.resources.ApplicationProperties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.Stateless;
import javax.naming.NamingException;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceUnit;
import javax.persistence.metamodel.Attribute;

import org.apache.log4j.Logger;

@Stateless
public class ThEjb3PersistenceManagerImpl implements ThEjb3PersistenceManager
{
	private static final Logger LOG = Logger.getLogger(ThEjb3PersistenceManagerImpl.class);

	/**
	 * Built from the package JNDI name plus the name that ApplicationProperties gives for this
	 * interface and implementation pair.
	 */
	public static final String JNDI_NAME = DtCommonPackageManager.JNDI_NAME + "/" + ApplicationProperties.getInterfaceImplJndiName(ThEjb3PersistenceManager.class, ThEjb3PersistenceManagerImpl.class);

	@PersistenceUnit
	private EntityManagerFactory entityManagerFactory;

	private EntityManager entityManager;

	/**
	 * Looks up for the session bean instance.
	 *
	 */
	public static ThEjb3PersistenceManager lookup()
		throws dtObjectNotFoundException
	{
		try {
			return (ThEjb3PersistenceManager) dtUtil.lookupJNDI(JNDI_NAME);

		} catch (NamingException e) {
			throw new dtObjectNotFoundException("Can't find session bean by JNDI " + JNDI_NAME, e);

		}
	}

	@PostConstruct
	private void init()
	{
		// Runs once after injection, the earliest point at which entityManagerFactory is set.
		this.entityManager = this.entityManagerFactory.createEntityManager();
	}

	public EntityManager getEntityManager() { return this.entityManager; }

	/** {@inheritDoc} */
	public <T> T find(Class<T> pType, Object pPrimaryKey)
	{
		// An application-managed entity manager is not enlisted automatically, so each call joins
		// the active transaction before acting.
		this.entityManager.joinTransaction();

		return this.entityManager.find(pType, pPrimaryKey);
	}

	/** {@inheritDoc} */
	public void persist(ThEjb3Entity pLocalEntity)
	{
		this.entityManager.joinTransaction();
		this.entityManager.persist(pLocalEntity);
        // Flushing inside the call sends the SQL now, so database errors surface here rather than
        // at commit.
        this.entityManager.flush();
	}

	/** {@inheritDoc} */
	public void remove(ThEjb3Entity pLocalEntity)
	{
		this.entityManager.joinTransaction();
		// remove accepts only managed entities, so a detached one is merged first and the managed
		// copy that merge returns is removed.
		this.entityManager.remove(this.entityManager.merge(pLocalEntity));
        this.entityManager.flush();
	}

	/** {@inheritDoc} */
	public void merge(ThEjb3Entity pLocalEntity)
	{
		this.entityManager.joinTransaction();
		this.entityManager.merge(pLocalEntity);
        this.entityManager.flush();
	}

	/** {@inheritDoc} */
	@Override
	public dtFieldsMap<dtUniversalField> getPersistentFields(Class<? extends ThEjb3Entity> pEntityClass)
	{
		dtFieldsMap<dtUniversalField> mFields = new dtFieldsMap<dtUniversalField>();

		// Each attribute becomes a field named after it with its Java type; entity() rejects a
		// class the persistence unit does not manage.
		for (Attribute attribute: this.entityManager.getMetamodel().entity(pEntityClass).getAttributes()) {
			mFields.put(new dtUniversalField(attribute.getName(), attribute.getJavaType()));
		}

		return mFields;
	}

    @PreDestroy
    private void cleanup()
    {
        // Closing is skipped when the manager is already closed.
        if (this.entityManager.isOpen()) {
            this.entityManager.close();
        }
    }
}
