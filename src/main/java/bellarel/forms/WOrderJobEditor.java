/*
 * A dialog that edits one job row of a work order. Its visible and hidden components are named
 * after the row's properties with a dt_ prefix. openThrowable must run first: it takes the order
 * editor from the agent, chooses the job source by the order's version, and presets the order id.
 * Choosing a job or seeding the dialog rebuilds the parameter panel for version 4000 orders.
 * validateFields checks the job and quantity; commitUserData stores the parameters and writes the
 * price, time ratio and discount into the hidden components.
 */
package bellarel.forms;

import itd.dt.dtDoubleComponent;
import itd.dt.dtException;
import itd.dt.dtIntegerComponent;
import itd.dt.events.dtSeedingPerformed;
import itd.resources.ApplicationProperties;
import itd.resources.appprop.AppPropertyException;
import itd.th.gui.thItemEditDialog;
import itd.th.thAgent;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.vms.misha.Messenger;

import bellarel.ejb3.entity.CustomerEntity;
import bellarel.ejb3.entity.JobEntity;
import bellarel.ejb3.entity.WorkOrderEntity;
import bellarel.ns.nsNameStub;
import bellarel.ratio.BellarelRatio;
import bellarel.ratio.BellarelRatioCalculatorsLoader;
import bellarel.ratio.BellarelRatioException;
import bellarel.ratio.BellarelRatioFatalException;
import bellarel.ratio.JobRatio;
import bellarel.thesauri.jobs.thJobsAgent;
import bellarel.thesauri.jobs.thWOrderJobsAgent;
import bellarel.thesauri.workitems.thWorkItemsAgent;
import bellarel.thesauri.worderparams.WOrderParamEditorPanel;
import bellarel.util.texts;

/**
 * The editor of one job of a work order: the job (before version 4000) or the work item of the
 * order's detail with the order's values of the parameters it depends on, the quantity and the
 * finished flag. OK stores the parameters (repricing the other jobs that depend on them) and
 * prices the job with the customer's jobs discount; a missing parameter value leaves it without a
 * price, which the order's price fields then show.
 */
public class WOrderJobEditor extends thItemEditDialog
{
	private final nsNameStub jobStub = new nsNameStub();
	private final JTextField quantityTextField = new JTextField(6);
	private final JPanel paramsPanel = new JPanel(new GridBagLayout());
	/**
	 * The hidden components are not shown to the user. commitUserData fills the price, ratio and
	 * discount ones; the order id comes from the default set in openThrowable.
	 */
	private final dtIntegerComponent worderIdComponent = addHiddenComponent(new dtIntegerComponent("dt_worderId"));
	private final dtDoubleComponent jobPriceComponent = addHiddenComponent(new dtDoubleComponent("dt_jobPrice"));
	private final dtDoubleComponent ratioComponent = addHiddenComponent(new dtDoubleComponent("dt_ratio"));
	private final dtDoubleComponent discountPercentComponent = addHiddenComponent(new dtDoubleComponent("dt_discountPercent"));
	private final dtDoubleComponent discountSumComponent = addHiddenComponent(new dtDoubleComponent("dt_discountSum"));
	/**
	 * The panels for the current work item's parameters, replaced on each showParameters run.
	 * commitUserData passes them on only for orders of version 4000 and above.
	 */
	private ArrayList<WOrderParamEditorPanel> parameters = new ArrayList<>();
	/**
	 * Null until openThrowable runs. showParameters checks for null because it runs from listeners
	 * that may fire before the first open.
	 */
	private WOrderEditor order;

	public WOrderJobEditor()
	{
		setTitle(texts.getString("bellarel.WOrderJobEditor.title"));
		getItemEditContentPane().setLayout(new BorderLayout());
		JPanel mFields = new JPanel(new GridLayout(0, 2, 5, 5));
		jobStub.setName("dt_jobId");
		quantityTextField.setName("dt_quantity");
		JCheckBox mFinished = new JCheckBox();
		mFinished.setName("dt_finished");
		mFields.add(new JLabel(texts.getString("bellarel.thWOrderJobs.TableCaption.job")));
		mFields.add(jobStub);
		mFields.add(new JLabel(texts.getString("bellarel.thWOrderJobs.TableCaption.quantity")));
		mFields.add(quantityTextField);
		mFields.add(new JLabel(texts.getString("bellarel.thWOrderJobs.TableCaption.finished")));
		mFields.add(mFinished);
		getItemEditContentPane().add(mFields, BorderLayout.NORTH);
		getItemEditContentPane().add(paramsPanel, BorderLayout.CENTER);
		addDtEventListener(e -> {
			if (e instanceof dtSeedingPerformed)
				showParameters();
		});
		jobStub.addDtEventListener(e -> showParameters());
	}

	@Override
	public void openThrowable(thAgent pAgent, Window pParentWindow, Object pPrimaryKey) throws dtException
	{
		order = ((thWOrderJobsAgent) pAgent).getWorderEditor();
		// Orders below version 4000 pick from the plain job list. Newer orders pick from work
		// items restricted to the order's detail id.
		if (order.getVersion() < 4000) {
			jobStub.setThAgent(new thJobsAgent());
		} else {
			thWorkItemsAgent mWorkItems = new thWorkItemsAgent();
			mWorkItems.setDetailId((Integer) order.getVOProperty(WorkOrderEntity.FLD_DETAIL_ID));
			jobStub.setThAgent(mWorkItems);
		}
		// Set before super.openThrowable, so that a new row starts with this order's id.
		worderIdComponent.setDefaultValue(order.getId());
		super.openThrowable(pAgent, pParentWindow, pPrimaryKey);
	}

	/** The order's values of the parameters that the chosen work item depends on. */
	private void showParameters()
	{
		try {
			// Below version 4000 the panel is left as it was, and only the dialog size is
			// refreshed.
			if (order != null && order.getVersion() >= 4000)
				parameters = WOrderEditor.initParamsPanel(paramsPanel, null, (Integer) jobStub.getValue(), order.getId(),
						true, null, null, !order.isClosed(), true);
			pack();
		} catch (dtException e) {
			Messenger.ShowError(e);
		}
	}

	@Override
	protected boolean validateFields()
	{
		if (jobStub.getValue() == null) {
			Messenger.ShowMessage(texts.getString("bellarel.WOrderJobEditor.jobRequired"));
			return false;
		}
		try {
			// The quantity is checked by parseInteger with the required-quantity message; a
			// thParseException's data is the text shown to the user.
			parseInteger(quantityTextField.getText(), texts.getString("bellarel.WOrderJobEditor.quantityRequired"), 1, null, 1);
			return true;
		} catch (thParseException e) {
			Messenger.ShowMessage(e.getData());
			return false;
		}
	}

	@Override
	protected boolean commitUserData()
	{
		Integer mJobId = (Integer) jobStub.getValue();
		try {
			BellarelRatio mRatio;
			if (order.getVersion() >= 4000) {
				// The parameters are stored before the order's rationing parameters are read for
				// pricing. The price therefore uses the values entered in this dialog.
				order.commitParameters(parameters, (Integer) getVO().getPrimaryKey());
				mRatio = BellarelRatioCalculatorsLoader.getWorkitemRatio(mJobId, order.getRationingParameters());
			} else {
				thJobsAgent mJob = new thJobsAgent();
				mJob.initByKey(mJobId);
				// Older orders build the ratio from the job row's out price.
				mRatio = new JobRatio(mJobId, mJob.getVOProperty(JobEntity.FLD_OUT_PRICE));
			}
			Double mPrice = mRatio.getPrice((thWOrderJobsAgent) getAgent());
			// RoundedToTen takes precedence over mainRounding when both are set. Any value other
			// than "true" (case ignored) reads as false through Boolean.parseBoolean.
			if (Boolean.parseBoolean(ApplicationProperties.getApplicationProperty("RoundedToTen")))
				mPrice = order.getRoundedToTen(mPrice);
			else if (Boolean.parseBoolean(ApplicationProperties.getApplicationProperty("mainRounding")))
				mPrice = order.getMainRounding(mPrice);
			Double mDiscount = order.getCustomerVOProperty(CustomerEntity.FLD_JOBS_DISCOUNT_PERCENT);
			// A customer without a jobs discount counts as 0 percent.
			double mPercent = mDiscount == null ? 0 : mDiscount;
			jobPriceComponent.setValue(mPrice);
			ratioComponent.setValue(mRatio.getTimeRatio());
			discountPercentComponent.setValue(mPercent);
			// The discount sum is price × percent / 100, so a price of 80.00 at 5 percent gives
			// 4.0. It is stored beside the undiscounted price, not subtracted from it.
			discountSumComponent.setValue(mPrice * mPercent / 100);
		} catch (BellarelRatioException e) {
			// A missing parameter value or table entry is not a failure here: the row is saved
			// with a null price and discount sum. The ratio and percent components keep whatever
			// they held before.
			jobPriceComponent.setValue(null);
			discountSumComponent.setValue(null);
		} catch (dtException | AppPropertyException | BellarelRatioFatalException e) {
			// Data, property and fatal ratio errors keep the dialog open by returning false.
			Messenger.ShowError(e);
			return false;
		}
		return true;
	}
}
