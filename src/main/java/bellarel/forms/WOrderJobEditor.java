package bellarel.forms;

import itd.dt.dtException;
import itd.dt.dtIntegerComponent;
import itd.th.gui.thItemEditDialog;
import itd.th.thAgent;

import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.vms.misha.Messenger;

import bellarel.ns.nsNameStub;
import bellarel.thesauri.jobs.thJobsAgent;
import bellarel.thesauri.jobs.thWOrderJobsAgent;
import bellarel.thesauri.workitems.thWorkItemsAgent;
import bellarel.util.texts;

/**
 * The editor of one job of a work order: the job (before version 4000) or the work item of the
 * order's detail, the quantity and the finished flag.
 */
public class WOrderJobEditor extends thItemEditDialog
{
	private final nsNameStub jobStub = new nsNameStub();
	private final JTextField quantityTextField = new JTextField(6);
	private final dtIntegerComponent worderIdComponent = addHiddenComponent(new dtIntegerComponent("dt_worderId"));

	public WOrderJobEditor()
	{
		setTitle(texts.getString("bellarel.WOrderJobEditor.title"));
		getItemEditContentPane().setLayout(new GridLayout(0, 2, 5, 5));
		jobStub.setName("dt_jobId");
		quantityTextField.setName("dt_quantity");
		JCheckBox mFinished = new JCheckBox();
		mFinished.setName("dt_finished");
		getItemEditContentPane().add(new JLabel(texts.getString("bellarel.thWOrderJobs.TableCaption.job")));
		getItemEditContentPane().add(jobStub);
		getItemEditContentPane().add(new JLabel(texts.getString("bellarel.thWOrderJobs.TableCaption.quantity")));
		getItemEditContentPane().add(quantityTextField);
		getItemEditContentPane().add(new JLabel(texts.getString("bellarel.thWOrderJobs.TableCaption.finished")));
		getItemEditContentPane().add(mFinished);
	}

	@Override
	public void openThrowable(thAgent pAgent, Window pParentWindow, Object pPrimaryKey) throws dtException
	{
		WOrderEditor mOrder = ((thWOrderJobsAgent) pAgent).getWorderEditor();
		if (mOrder.getVersion() < 4000) {
			jobStub.setThAgent(new thJobsAgent());
		} else {
			thWorkItemsAgent mWorkItems = new thWorkItemsAgent();
			mWorkItems.setDetailId((Integer) mOrder.getVOProperty(bellarel.ejb3.entity.WorkOrderEntity.FLD_DETAIL_ID));
			jobStub.setThAgent(mWorkItems);
		}
		worderIdComponent.setDefaultValue(mOrder.getId());
		super.openThrowable(pAgent, pParentWindow, pPrimaryKey);
	}

	@Override
	protected boolean validateFields()
	{
		if (jobStub.getValue() == null) {
			Messenger.ShowMessage(texts.getString("bellarel.WOrderJobEditor.jobRequired"));
			return false;
		}
		try {
			parseInteger(quantityTextField.getText(), texts.getString("bellarel.WOrderJobEditor.quantityRequired"), 1, null, 1);
			return true;
		} catch (thParseException e) {
			Messenger.ShowMessage(e.getData());
			return false;
		}
	}
}
