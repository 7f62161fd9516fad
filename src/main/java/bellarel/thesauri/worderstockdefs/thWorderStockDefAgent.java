package bellarel.thesauri.worderstockdefs;

import itd.dt.dtPropertyAccessException;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOPropAlias;
import itd.resources.appprop.AppPropertyException;
import itd.storacc.gui.thesauri.stocksdef.thStocksDefAbstractAgent;
import itd.th.gui.thItemEditDialog;
import itd.th.vo.ThClass;

import bellarel.BellaRelProps;
import bellarel.appprop.impl.dtAppPropertiesManagerFactory;
import bellarel.ejb3.entity.BellarelStockDefEntity;
import bellarel.forms.WOrderStockDefEditor;
import bellarel.thesauri.jobs.thWOrderJobsAgent;

/** The stock lines of a work order's shipment document, each for one of the order's jobs. */
public class thWorderStockDefAgent extends thStocksDefAbstractAgent<ThClass<BellarelStockDefEntity>>
{
	private thWOrderJobsAgent _worderJobsAgent;

	public thWOrderJobsAgent getWorderJobsAgent() { return _worderJobsAgent; }

	public void setWorderJobsAgent(thWOrderJobsAgent pAgent) { _worderJobsAgent = pAgent; }

	/** Whether the line is taken from a stock other than the shop's own (BELLAREL_STOCK_ID). */
	public boolean isReferToExternalStock(dtVO pLine) throws dtPropertyAccessException, AppPropertyException
	{
		Object mStock = pLine.getProp(new dtVOPropAlias("stockId"));
		return mStock != null && !mStock.equals(dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_STOCK_ID).getIntValue());
	}

	@Override
	public thItemEditDialog getItemEditDialog() { return new WOrderStockDefEditor(); }
}
