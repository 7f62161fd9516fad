package itd.storacc.gui.thesauri.shipments;

import elma.storacc.ejb3.entity.DocumentEntity;

import itd.th.thAgent;
import itd.th.vo.ThClass;

/** Shipment documents: the stock documents of the work orders. */
public class thShipmentDocumentsAgent extends thAgent<ThClass<DocumentEntity>>
{
}
