/*
 * Declares local entity operations on top of dtConnector request handling: saving a value object,
 * primary-key lookup, filtered and ordered listing, native SQL queries that return value objects,
 * and wiping a class's table.
 */
package bellarel.ejb3.services;

import itd.dt.dtConnector;
import itd.dt.dtException;
import itd.dt.requests.dtClass;
import itd.dt.requests.dtKey;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.th.vo.ThClass;

public interface LocalEntityService extends dtConnector {
    dtVO save(dtVO pVO) throws dtException;

    dtVO findByPrimaryKey(ThClass realClass, dtKey dtKey) throws dtException;

    dtVOArray findAll(ThClass realClass) throws dtException;

    dtVOArray findAll(ThClass realClass, String whereFilter) throws dtException;

    dtVOArray findAll(ThClass realClass, String whereFilter, String orderFields) throws dtException;

    dtVOArray findNativeSql(dtClass entityClass, String sql) throws dtException;

    void deleteAllData(ThClass realClass) throws dtException;
}
