package itd.th.vo;

import itd.dt.vo.ejb3.ThEjb3Entity;

import java.util.HashMap;
import java.util.Map;

/**
 * One ThClass per entity class.
 */
public class ThRealClassPool
{
	private static final Map<Class<?>, ThClass<?>> POOL = new HashMap<>();

	/** The common and the shop's own tables stand in one database here, so pCommon changes nothing. */
	public static <E extends ThEjb3Entity> ThClass<E> get(Class<E> pEntityClass, boolean pCommon)
	{
		return getInternal(pEntityClass);
	}

	@SuppressWarnings("unchecked")
	public static synchronized <E extends ThEjb3Entity> ThClass<E> getInternal(Class<E> pEntityClass)
	{
		return (ThClass<E>) POOL.computeIfAbsent(pEntityClass, c -> new ThClass<>(pEntityClass));
	}
}
