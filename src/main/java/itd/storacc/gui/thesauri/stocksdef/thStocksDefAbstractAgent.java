/*
 * Sets up a thesaurus agent for the stock lines of one document. Every search gets a mandatory
 * documentId filter, and rows are ordered by id. A subquery adds each line's catalogue number
 * name, and the table shows catalogue number, amount, price, discount and a calculated sum.
 */
package itd.storacc.gui.thesauri.stocksdef;

import itd.dt.vo.dtField;
import itd.th.locate.bool.thBooleanEqual;
import itd.th.locate.thLocateOptionsSet;
import itd.th.thAgent;
import itd.th.vo.ThClass;

/** The lines of one shipment document, with their catalogue number and sum. */
public abstract class thStocksDefAbstractAgent<C extends ThClass> extends thAgent<C>
{
	private Integer _documentId;

	public void setDocumnetIdFilter(Integer pDocumentId) { _documentId = pDocumentId; }

	public Integer getDocumentId() { return _documentId; }

	@Override
	public thLocateOptionsSet getMandatoryOptions()
	{
		thLocateOptionsSet mOptions = super.getMandatoryOptions();
		mOptions.add(thBooleanEqual.getInstanceIfExists(this, "documentId", _documentId, true));
		return mOptions;
	}

	@Override
	protected String getCalculatedColumns()
	{
		// Appended to the select list, hence the leading comma; catNumberId is the line's own
		// column, so the subquery puts its catalogue name in catNumber, the column that the first
		// table field reads.
		return ", (SELECT c.name FROM catnumbers c WHERE c.id = catNumberId) AS catNumber";
	}

	@Override
	protected String getOrderFields() { return "id"; }

	@Override
	public void defineVOArrayColumns()
	{
		addVOArrayColumn("storacc.StockDef.TableCaption.catNumber", new dtField(getVOClass(), "catNumber", String.class), 100, 250, 600, true);
		addVOArrayColumn("storacc.StockDef.TableCaption.amount", new dtField(getVOClass(), "amount", Integer.class), 50, 80, 150, true);
		addVOArrayColumn("storacc.StockDef.TableCaption.price", new dtField(getVOClass(), "price", Double.class), 50, 100, 200, true);
		addVOArrayColumn("storacc.StockDef.TableCaption.discount", new dtField(getVOClass(), "discount", Double.class), 50, 80, 150, true);
		addVOArrayColumn("storacc.StockDef.TableCaption.sum", new dtStockDefSumCalcField(getVOClass(), "sum", Double.class), 50, 100, 200, true);
	}
}
