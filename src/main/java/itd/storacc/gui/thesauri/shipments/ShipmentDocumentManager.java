package itd.storacc.gui.thesauri.shipments;

import elma.storacc.ejb3.entity.DocumentEntity;

import itd.dt.dtException;
import itd.dt.dtExecutor;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOPropAlias;
import itd.mq.sql.mqSQLQuery;
import itd.storacc.gui.thesauri.stocksdef.StockDefContentsHelper;
import itd.th.vo.ThClass;
import itd.th.vo.ThRealClassPool;

import java.util.Set;

import bellarel.ejb3.entity.BellarelStockDefEntity;

/**
 * Stores, confirms and unconfirms shipment documents through their agent. A confirmed document
 * has status 2 and its close date, its confirmed lines are issued (no rest amount left) and the
 * lines left out are marked excluded; unconfirming undoes both.
 */
public class ShipmentDocumentManager
{
	public static final Integer STATUS_OPEN = 1;
	public static final Integer STATUS_CONFIRMED = 2;

	private final thShipmentDocumentsAgent _agent;
	private StockDefContentsHelper _contentsHelper;

	public ShipmentDocumentManager(thShipmentDocumentsAgent pAgent) { _agent = pAgent; }

	/** Gives the document's lines as shown. */
	public void setStockDefContentsHelper(StockDefContentsHelper pHelper) { _contentsHelper = pHelper; }

	/** Stores the document, which the agent then holds; a new one comes back with its id. */
	public dtVO updateDocument(dtVO pDocument) throws dtException
	{
		dtVO mStored = _agent.save(pDocument);
		_agent.initByKey(mStored.getPrimaryKey());
		return mStored;
	}

	/**
	 * Confirms the document and its lines, but for those whose ids are in pExcluded. The stored
	 * document, or null when there was none to confirm.
	 */
	public dtVO closeDocument(dtVO pDocument, Set pExcluded, ThClass pStockDefClass) throws dtException
	{
		if (pDocument == null || pDocument.getPrimaryKey() == null)
			return null;
		dtExecutor mExecutor = _agent.getExecutor();
		for (dtVO mLine : _contentsHelper.getVOArray()) {
			boolean mExcluded = pExcluded.contains(mLine.getPrimaryKey());
			mLine.setProp(new dtVOPropAlias("excluded"), mExcluded ? 1 : null);
			mLine.setProp(new dtVOPropAlias("restAmount"), mExcluded ? mLine.getProp(new dtVOPropAlias("amount")) : 0);
			mExecutor.save(mLine);
		}
		pDocument.setProp(DocumentEntity.FLD_STATUS, STATUS_CONFIRMED);
		return _agent.save(pDocument);
	}

	/** Makes a confirmed document open again, its lines not issued. */
	public void unconfirmDocument(dtVO pDocument) throws dtException
	{
		String mLines = "SELECT * FROM stocksdef WHERE documentId = ? AND originalId IS NULL AND hidden IS NULL";
		ThClass mLineClass = ThRealClassPool.get(BellarelStockDefEntity.class, false);
		for (dtVO mLine : _agent.getExecutor().query(mLineClass, new mqSQLQuery(mLines, pDocument.getPrimaryKey()))) {
			mLine.setProp(new dtVOPropAlias("excluded"), null);
			mLine.setProp(new dtVOPropAlias("restAmount"), mLine.getProp(new dtVOPropAlias("amount")));
			_agent.getExecutor().save(mLine);
		}
		pDocument.setProp(DocumentEntity.FLD_STATUS, STATUS_OPEN);
		pDocument.setProp(DocumentEntity.FLD_CLOSE_DOCUMENT_DATE, null);
		_agent.save(pDocument);
	}
}
