/*
 * Implements the local entity service as a container-managed singleton that forwards request sets,
 * update sets and native SQL updates to the injected DtFacadeLocal. Saving turns a value object's
 * status into a create or update entry in a fresh update set and unwraps the single result.
 * Listing builds a SELECT over the class's persistent fields, limited to rows whose originalId and
 * hidden are null, and passes it to findNativeSql. findNativeSql wraps the SQL in a meta query
 * request and picks out its result by tally. A result that is a dtExceptionResult is rethrown as
 * its exception.
 */
package bellarel.ejb3.services.impl;

import elma.dt.ejb3.session.DtFacadeLocal;

import itd.dt.dtException;
import itd.dt.dtRuntimeException;
import itd.dt.requests.dtClass;
import itd.dt.requests.dtExceptionResult;
import itd.dt.requests.dtGeneralResult;
import itd.dt.requests.dtKey;
import itd.dt.requests.dtMetaQueryRequest;
import itd.dt.requests.dtRequestSet;
import itd.dt.requests.dtRequestTally;
import itd.dt.requests.dtResultSet;
import itd.dt.requests.dtUpdateSet;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.dt.requests.dtVOProp;
import itd.dt.vo.dtUniversalField;
import itd.mq.sql.mqSQLQuery;
import itd.th.vo.ThClass;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Singleton;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

import bellarel.ejb3.services.LocalEntityService;
import bellarel.sms.SmsExecutor;

@Singleton
@Local({LocalEntityService.class, SmsExecutor.class})
@TransactionManagement(TransactionManagementType.CONTAINER)
public class LocalEntityServiceImpl implements LocalEntityService, SmsExecutor {
    @EJB
    private DtFacadeLocal dtFacade;

    @Override
    public dtResultSet handleRequestSet(dtRequestSet pRequestSet) throws dtException {
        return dtFacade.handleRequestSet(pRequestSet);
    }

    @Override
    public dtResultSet handleUpdateSet(dtUpdateSet pUpdateSet) throws dtException {
        return dtFacade.handleUpdateSet(pUpdateSet);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public dtVO save(dtVO pVO) throws dtException {
        // Returns null when the object is SAVED, since storeSaveRequest then adds nothing.
        // Otherwise exactly one result is expected: a dtVO is returned, a dtExceptionResult
        // rethrows its exception, and anything else, including zero or several results, ends in
        // "Unexpected result".
        dtUpdateSet updateSet = new dtUpdateSet();
        if (storeSaveRequest(updateSet, pVO)) {
            dtResultSet resultSet =
                    handleUpdateSet(updateSet);
            if (resultSet.size() == 1) {
                dtGeneralResult result = resultSet.iterator().next();
                if (result instanceof dtVO) {
                    return (dtVO) result;
                } else {
                    if (result instanceof dtExceptionResult) {
                        throw ((dtExceptionResult) result).getException();
                    }
                }
            }
            throw new dtException("Unexpected result");
        }
        return null;
    }


    // Adds at most one request to updateSet, chosen by status, and reports whether it did. LOCAL
    // becomes a create, CHANGED an update with no property list, and SAVED adds nothing and
    // returns false. DELETED throws the unchecked dtRuntimeException, and any other status throws
    // the checked dtException.
    public boolean storeSaveRequest(dtUpdateSet updateSet, dtVO pVO) throws dtException {
        switch (pVO.getStatus()) {
            case SAVED:
                return false;
            case DELETED:
                throw new dtRuntimeException("Attempt to save deleted dtVO!");
            case LOCAL:
                storeCreateEntityRequest(updateSet, pVO);
                return true;
            case CHANGED:
                storeUpdateEntityRequest(updateSet, pVO, null);
                return true;
            default:
                throw new dtException("Unknown dtVO status!");
        }
    }

    private void storeCreateEntityRequest(dtUpdateSet updateSet, dtVO pVO) {
        updateSet.createEntity(pVO);
    }


    private void storeUpdateEntityRequest(dtUpdateSet updateSet, dtVO pVO, Iterable<dtVOProp> propertiesToCommit) {
        updateSet.updateEntity(pVO, propertiesToCommit);
    }

    @Override
    public void handleNativeSqlUpdate(String sql) throws dtException {
        dtFacade.handleNativeSqlUpdate(sql);
    }

    @Override
    public dtVO findByPrimaryKey(ThClass realClass, dtKey dtKey) throws dtException {
        // The lookup is done by the ThClass itself, not through dtFacade.
        return realClass.findByPrimaryKey(dtKey);
    }

    @Override
    public dtVOArray findAll(ThClass realClass, String whereFilter) throws dtException
    {

        // A null filter adds no extra condition and a null order adds no ORDER BY clause.
        return findAll(realClass, whereFilter, null);
    }

    @Override
    public dtVOArray findAll(ThClass realClass) throws dtException
    {

        return findAll(realClass, null, null);
    }

    @Override
    public dtVOArray findAll(ThClass realClass, String whereFilter, String orderFields) throws dtException
    {
        String select = "SELECT ";
        String from = " FROM " + realClass.getTableName() + " ";
        // Only rows with neither originalId nor hidden set are listed; a caller filter is ANDed
        // after this, so it can narrow the result but not widen it.
        String where = " WHERE originalId is NULL AND hidden is NULL ";
        String orderBy = "";

        List<? extends dtUniversalField> persistentFields = realClass.getPersistentFields();

        // Joins the persistent field names with commas, so fields id and name give "SELECT id,
        // name"; with no persistent fields the select list stays empty.
        for (int i = 0; i < persistentFields.size(); i++)
        {
            select += persistentFields.get(i).getName();
            if (i < persistentFields.size() - 1)
            {
                select += ", ";
            }
        }
        where += (whereFilter == null ? "" : " and " + whereFilter);
        // orderFields is inserted verbatim, so it may hold several columns and directions.
        if (orderFields != null)
        {
            orderBy += " ORDER BY " + orderFields;
        }

        // With table t, fields id and name, filter "x=1" and order "name" this gives "SELECT id,
        // name FROM t  WHERE originalId is NULL AND hidden is NULL  and x=1 ORDER BY name".
        String sql = new StringBuffer(select).append(from).append(where).append(orderBy).toString();
        return findNativeSql(realClass, sql);
    }

    @Override
    public dtVOArray findNativeSql(dtClass entityClass, String sql) throws dtException
    {
        dtRequestSet request = new dtRequestSet();
        // The returned tally is the key for finding this request's result inside the result set.
        dtRequestTally requestTally = request.add(new dtMetaQueryRequest(new mqSQLQuery(sql), entityClass));
        dtResultSet result = handleRequestSet(request);
        dtGeneralResult generalRes = result.get(requestTally);
        // An exception result is checked first; any result that is neither an exception nor a
        // dtVOArray is reported as unexpected.
        if (generalRes instanceof dtExceptionResult)
        {
            throw ((dtExceptionResult) generalRes).getException();
        }
        if (generalRes instanceof dtVOArray)
        {
            return (dtVOArray) generalRes;
        } else
        {
            throw new dtException("Unexpected result from server!");
        }
    }

    @Override
    public void deleteAllData(ThClass realClass) throws dtException {
        // Removes every row of the table, hidden and copied rows included, through a native update
        // sent to dtFacade.
        String sql = "TRUNCATE TABLE " + realClass.getTableName();
        handleNativeSqlUpdate(sql);
    }
}
