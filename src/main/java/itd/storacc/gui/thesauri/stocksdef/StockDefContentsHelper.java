package itd.storacc.gui.thesauri.stocksdef;

import itd.dt.requests.dtVOArray;

/** Gives the lines of a shipment document as they are shown. */
public interface StockDefContentsHelper
{
	dtVOArray getVOArray();
}
