/*
 * Lists the jobs of the work order opened in a WOrderEditor and keeps the pricing values that
 * WOrderJobEditor reads through the getters. The order id is taken from the editor each time a
 * search runs, so the editor must be set first. The job name is a calculated column read from jobs
 * or workitems by the order's version, and the sum column is computed per row from price and
 * quantity.
 */
package bellarel.thesauri.jobs;

import itd.dt.requests.dtCalcField;
import itd.dt.requests.dtVO;
import itd.dt.vo.dtField;
import itd.th.gui.thItemEditDialog;
import itd.th.locate.bool.thBooleanEqual;
import itd.th.locate.thLocateOptionsSet;
import itd.th.vo.ThClass;

import bellarel.ejb3.entity.WOrderJobEntity;
import bellarel.forms.WOrderEditor;
import bellarel.forms.WOrderJobEditor;
import bellarel.thesauri.thBellarelAgent;

/**
 * The jobs of one work order, named by their job (before version 4000) or work item. It carries
 * what the order's editor hands it for pricing: the currency and its rate, the price coefficient.
 */
public class thWOrderJobsAgent extends thBellarelAgent<ThClass<WOrderJobEntity>>
{
	private WOrderEditor _worderEditor;
	private dtVO _currencyVO;
	private Double _currencyRate;
	private Double _bellarelPriceCoef;
	private Object _filterNorthClass;

	public void setWorderEditor(WOrderEditor pEditor) { _worderEditor = pEditor; }

	public WOrderEditor getWorderEditor() { return _worderEditor; }

	/**
	 * Read from the editor on every call rather than stored, so it follows the editor's current
	 * id; null when no editor is set.
	 */
	public Integer getWorderId() { return _worderEditor == null ? null : _worderEditor.getId(); }

	public dtVO getCurrencyVO() { return _currencyVO; }

	public void setCurrencyVO(dtVO pCurrencyVO) { _currencyVO = pCurrencyVO; }

	public Double getCurrencyRate() { return _currencyRate; }

	public void setCurrencyRate(Double pRate) { _currencyRate = pRate; }

	public Double getBellarelPriceCoef() { return _bellarelPriceCoef; }

	public void setBellarelPriceCoef(Double pCoef) { _bellarelPriceCoef = pCoef; }

	public void setFilterNorthClass(Object pFilter) { _filterNorthClass = pFilter; }

	/** The name of each job's job or work item. */
	public dtField getJobNameRefField() { return new dtField(getVOClass(), "jobName", String.class); }

	@Override
	public thLocateOptionsSet getMandatoryOptions()
	{
		thLocateOptionsSet mOptions = super.getMandatoryOptions();
		mOptions.add(thBooleanEqual.getInstanceIfExists(this, "worderId", getWorderId(), true));
		return mOptions;
	}

	@Override
	protected String getCalculatedColumns()
	{
		// Version decides the name table: 3999 reads jobs.name, 4000 or later reads
		// workitems.name, and with no editor workitems is used.
		boolean mOld = _worderEditor != null && _worderEditor.getVersion() < 4000;
		// The text is appended to the select list, which is why it starts with a comma.
		return ", (SELECT j.name FROM " + (mOld ? "jobs" : "workitems") + " j WHERE j.id = jobId) AS jobName";
	}

	@Override
	protected String getOrderFields() { return "id"; }

	@Override
	public void defineVOArrayColumns()
	{
		addVOArrayColumn("bellarel.thWOrderJobs.TableCaption.job", getJobNameRefField(), 100, 300, 800, true);
		addVOArrayColumn("bellarel.thWOrderJobs.TableCaption.quantity", new dtField(getVOClass(), "quantity", Integer.class), 40, 60, 100, true);
		addVOArrayColumn("bellarel.thWOrderJobs.TableCaption.jobPrice", new dtField(getVOClass(), "jobPrice", Double.class), 60, 90, 150, true);
		addVOArrayColumn("bellarel.thWOrderJobs.TableCaption.jobSum", new dtCalcField(getVOClass(), "jobSum", Double.class) {
			public Object calculateValue()
			{
				Object mPrice = getFieldValue(WOrderJobEntity.FLD_JOB_PRICE);
				Object mQuantity = getFieldValue(WOrderJobEntity.FLD_QUANTITY);
				// Rounds price times quantity to cents: price 0.125 and quantity 3 give 0.375,
				// times 100 is 37.5, rounded to 38, so 0.38; a missing price or quantity leaves
				// the sum empty.
				return mPrice == null || mQuantity == null ? null : Math.round((Double) mPrice * (Integer) mQuantity * 100) / 100.0;
			}
		}, 60, 90, 150, true);
		addVOArrayColumn("bellarel.thWOrderJobs.TableCaption.finished", new dtField(getVOClass(), "finished", Integer.class), 40, 60, 100, true);
	}

	/**
	 * Each call builds a new WOrderJobEditor in place of the inherited dialog.
	 */
	@Override
	public thItemEditDialog getItemEditDialog() { return new WOrderJobEditor(); }
}
