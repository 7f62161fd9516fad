/*
 * A stateless bean that reads one application property by name through JPA and returns it as the
 * framework's value object.
 */
package bellarel.ejb3.services.impl;

import elma.th.ejb3.entity.AppPropertyEntity;

import itd.dt.dtException;
import itd.dt.dtObjectNotFoundException;
import itd.dt.requests.dtVO;
import itd.th.vo.ThRealClassPool;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import bellarel.ejb3.services.AppPropertyService;

@Stateless
public class AppPropertyServiceImpl implements AppPropertyService
{
	@PersistenceContext
	private EntityManager em;

	@Override
	public dtVO getProperty(String pName) throws dtException
	{
		// Only rows with no originalId and no hidden flag count. If several such rows share the
		// name, the first one returned is used rather than treated as an error.
		List<AppPropertyEntity> mFound = em.createQuery("SELECT p FROM AppPropertyEntity p WHERE p.name = :name" +
				" AND p.originalId IS NULL AND p.hidden IS NULL", AppPropertyEntity.class)
				.setParameter("name", pName).getResultList();
		// An absent name raises dtObjectNotFoundException instead of returning null, so callers
		// always get a value object or an exception.
		if (mFound.isEmpty())
			throw new dtObjectNotFoundException("No application property " + pName);
		return ThRealClassPool.get(AppPropertyEntity.class, true).toVO(mFound.get(0));
	}
}
