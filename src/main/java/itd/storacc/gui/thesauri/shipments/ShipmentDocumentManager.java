package itd.storacc.gui.thesauri.shipments;

import elma.storacc.ejb3.entity.DocumentEntity;

import itd.dt.dtException;
import itd.dt.requests.dtVO;

/**
 * Stores, confirms and unconfirms shipment documents through their agent. A confirmed document
 * has status 2 and its close date; an open one status 1.
 */
public class ShipmentDocumentManager
{
	public static final Integer STATUS_OPEN = 1;
	public static final Integer STATUS_CONFIRMED = 2;

	private final thShipmentDocumentsAgent _agent;

	public ShipmentDocumentManager(thShipmentDocumentsAgent pAgent) { _agent = pAgent; }

	/** Makes a confirmed document open again. */
	public void unconfirmDocument(dtVO pDocument) throws dtException
	{
		pDocument.setProp(DocumentEntity.FLD_STATUS, STATUS_OPEN);
		pDocument.setProp(DocumentEntity.FLD_CLOSE_DOCUMENT_DATE, null);
		_agent.save(pDocument);
	}
}
