package itd.storacc.gui.thesauri.stocksdef;

import itd.th.vo.ThClass;

import bellarel.ejb3.entity.BellarelStockDefEntity;

/** Stock lines of a document, edited in the plain editor of their columns. */
public class thStocksDefAgent extends thStocksDefAbstractAgent<ThClass<BellarelStockDefEntity>>
{
}
