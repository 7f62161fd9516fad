/*
 * Checks work-item pricing from ratio calculators, the order-parameter editor panel, the engine
 * picker and the price field against one seeded catalogue. In that catalogue, work item 1 uses a
 * table calculator over detail parameters 1 and 2, whose single row '2;6' is worth 3.5. Work item
 * 2 uses a calculator of type 2, and order 5 holds the value 2 for parameter 1. Tests either add
 * the missing value for parameter 2 or rely on its absence.
 */
package bellarel.ratio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bellarel.ServerTestBase;
import bellarel.ejb3.entity.DetailParamEntity;
import bellarel.ejb3.entity.WOrderParamEntity;
import bellarel.gui.JobPriceField;
import bellarel.thesauri.autoengines.thAutoEnginesAgent;
import bellarel.thesauri.currencies.thCurrenciesAgent;
import bellarel.thesauri.jobs.thWOrderJobsAgent;
import bellarel.thesauri.worderparams.WOrderParamEditorPanel;
import bellarel.thesauri.worders.WOrderAutoEngineStub;
import itd.dt.requests.dtObjKey;
import itd.dt.requests.dtVO;
import itd.th.vo.ThClass;
import itd.th.vo.ThRealClassPool;

import java.beans.PropertyVetoException;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

public class PricingTest extends ServerTestBase
{
	@Before
	public void catalogue() throws Exception
	{
		sql("INSERT INTO workitemcategories (id, ratio) VALUES (1, 400)",
			"INSERT INTO workitems (id, name, detailId, categoryId) VALUES (1, 'Overhaul', 1, 1)",
			"INSERT INTO workitems (id, name, detailId, categoryId) VALUES (2, 'Scripted', 1, 1)",
			"INSERT INTO ratiocalculators (id, name, type) VALUES (1, 'By type and gears', 1)",
			"INSERT INTO ratiocalculators (id, name, type) VALUES (2, 'Script', 2)",
			"INSERT INTO operations (id, workItemId, ratioCalculatorId) VALUES (1, 1, 1)",
			"INSERT INTO operations (id, workItemId, ratioCalculatorId) VALUES (2, 2, 2)",
			"INSERT INTO ratioparameters (id, ratioCalculatorId, parameterTypeId, parameterId) VALUES (1, 1, 1, 1)",
			"INSERT INTO ratioparameters (id, ratioCalculatorId, parameterTypeId, parameterId) VALUES (2, 1, 1, 2)",
			"INSERT INTO ratiotables (id, ratioCalculatorId, paramValues, ratio) VALUES (1, 1, '2;6', 3.5)",
			"INSERT INTO detailparams (id, detailId, name) VALUES (1, 1, 'Type')",
			"INSERT INTO detailparams (id, detailId, name) VALUES (2, 1, 'Gears')",
			"INSERT INTO detailparamvalues (id, detailParamId, name, value) VALUES (1, 1, 'Manual', 1)",
			"INSERT INTO detailparamvalues (id, detailParamId, name, value) VALUES (2, 1, 'Automatic', 2)",
			"INSERT INTO worderparams (id, worderId, detailParamId, value, paramValueId) VALUES (1, 5, 1, 2, 2)");
	}

	@Test
	public void workItemPricedFromTheTableOnTheOrderValues() throws Exception
	{
		// Giving order 5 the value 6 for parameter 2 makes its values, taken in the order of the
		// ratioparameters rows, match the table row '2;6'.
		sql("INSERT INTO worderparams (id, worderId, detailParamId, value) VALUES (2, 5, 2, 6)");
		thWOrderJobsAgent mJobs = new thWOrderJobsAgent();
		mJobs.setBellarelPriceCoef(1.1);
		mJobs.setCurrencyRate(2.0);
		BellarelRatio mRatio = BellarelRatioCalculatorsLoader.getWorkitemRatio(1, new RationingParameters(5));
		assertEquals(3.5, mRatio.getTimeRatio(), 0);
		// The expected 3080 is 3.5 × 400 (the category ratio) × 1.1 × 2.0, and the 330 below is
		// 150 × 1.1 × 2.0.
		assertEquals(3080.0, mRatio.getPrice(mJobs), 0);
		assertEquals(330.0, new JobRatio(7, 150.0).getPrice(mJobs), 0);
		assertEquals(Arrays.asList(1, 2), BellarelRatioCalculatorsLoader.getDetailParamIdsWorkitemDependsOn(1));
		assertEquals("Automatic", BellarelRatioCalculatorsLoader.getCachedParamValue(2).getProp(ThClass.FLD_NAME));
	}

	@Test
	public void missingValueIsNamedAndAScriptCannotWork() throws Exception
	{
		// Without a value for parameter 2 the table lookup fails, and the message names the
		// parameter by its detailparams name.
		try {
			BellarelRatioCalculatorsLoader.getWorkitemRatio(1, new RationingParameters(5));
			fail();
		} catch (BellarelRatioException e) {
			assertEquals("The parameter \"Gears\" has no value", e.getMessage());
		}
		// The type 2 calculator throws the fatal exception rather than the ordinary one.
		try {
			BellarelRatioCalculatorsLoader.getWorkitemRatio(2, new RationingParameters(5));
			fail();
		} catch (BellarelRatioFatalException e) { /* a script calculator */ }
	}

	@Test
	public void parameterPanelCommitsOnlyAChange() throws Exception
	{
		ThClass<DetailParamEntity> mParams = ThRealClassPool.get(DetailParamEntity.class, true);
		dtVO mType = service.findByPrimaryKey(mParams, new dtObjKey(1));
		// Panels are built on the event thread through onEdt. Order 5 already has a value for
		// parameter 1, so the panel is not null, and a commit without changes reports false.
		WOrderParamEditorPanel mPanel = onEdt(() -> new WOrderParamEditorPanel(5, mType, null));
		assertFalse(mPanel.isNull());
		assertFalse(mPanel.commit());
		// Picking index 1 counts as a change, so commit returns true and the stored value becomes
		// 1.0.
		find(mPanel, JComboBox.class).get(0).setSelectedIndex(1);
		assertTrue(mPanel.commit());
		assertEquals(1.0, mPanel.getWOrderParamVO().getProp(WOrderParamEntity.FLD_VALUE));

		dtVO mGears = service.findByPrimaryKey(mParams, new dtObjKey(2));
		// Order 5 has no row for parameter 2, so a panel without an engine value is null; with an
		// engine value, its field shows the engine's 6.
		assertTrue(onEdt(() -> new WOrderParamEditorPanel(5, mGears, null)).isNull());
		dtVO mEngineValue = ThRealClassPool.get(bellarel.ejb3.entity.AutoEngineParamEntity.class, true).newInstance();
		mEngineValue.setProp(bellarel.ejb3.entity.AutoEngineParamEntity.FLD_VALUE, 6);
		WOrderParamEditorPanel mFromEngine = onEdt(() -> new WOrderParamEditorPanel(5, mGears, mEngineValue));
		assertEquals("6", find(mFromEngine, JTextField.class).get(0).getText());
		// An engine value set for parameter 2 also serves as the rationing value for that
		// parameter.
		RationingParameters mValues = new RationingParameters(5);
		mValues.setWOrderParamVO(2, mEngineValue);
		assertEquals(6.0, mValues.getValue(2), 0);
	}

	@Test
	public void engineOfferedToVetoersAndCurrencyDefault() throws Exception
	{
		sql("INSERT INTO autoengines (id, name) VALUES (1, '2.0 TDI')",
			"INSERT INTO currencies (id, name, rate) VALUES (4, 'Hryvnia', 1)", "INSERT INTO currencies (id, name, rate) VALUES (5, 'Euro', 0.02)");
		thAutoEnginesAgent mEngines = new thAutoEnginesAgent();
		dtVO mEngine = mEngines.locateThesauri().get(0);
		Object[] mOffered = new Object[1];
		WOrderAutoEngineStub mStub = onEdt(() -> new WOrderAutoEngineStub() {
			{
				setThAgent(mEngines);
				// The listener records each offered value and vetoes only the exact object fetched
				// first, compared by reference. So the first change leaves the value null, and a
				// fresh fetch of the same row is accepted as 1.
				addVetoableChangeListener(e -> {
					mOffered[0] = e.getNewValue();
					if (mOffered[0] == mEngine)
						throw new PropertyVetoException("no", e);
				});
				change(mEngine);
				assertNull(getValue());
				change(mEngines.locateThesauri().get(0));
			}
		});
		assertEquals(1, mStub.getValue());
		assertEquals("2.0 TDI", ((dtVO) mOffered[0]).getProp(ThClass.FLD_NAME));
		// The default currency is 4, not the later-seeded 5.
		assertEquals(4, thCurrenciesAgent.getDefaultCurrency().getPrimaryKey());

		JobPriceField mPrice = onEdt(JobPriceField::new);
		// An exception given as the value leaves the field without a value, while a number is
		// shown with two decimals.
		mPrice.setValue(new BellarelRatioException("The parameter \"Gears\" has no value"));
		assertNull(mPrice.getValue());
		mPrice.setValue(12.5);
		assertEquals("12.50", mPrice.getText());
	}
}
