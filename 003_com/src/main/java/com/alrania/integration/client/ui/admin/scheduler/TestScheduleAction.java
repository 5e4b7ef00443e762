/*
 * Action that runs a test job for a single selected Schedule against the provider and shows the
 * simulated run dates in a dialog. The number of simulated runs comes from a user preference. The
 * job hands its Date[] result to ResultDisplayer, which pairs it with the schedule in a result
 * viewer. It opens that viewer over the active frame in a dialog with only a close button.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.alrania.integration.client.scheduler.prefs.NumberOfSimulatedRunsPreference;
import org.alrania.integration.client.scheduler.server.TestScheduleProvider;
import org.alrania.integration.client.ui.scheduler.TestDeployedScheduleJob;
import org.alrania.integration.client.ui.scheduler.TestScheduleResultViewer;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.util.UiUtils;

public final class TestScheduleAction extends AbstractSingleObjectSelectionAction<Schedule> {
	
	private final TestScheduleProvider provider;
	
	public TestScheduleAction(TestScheduleProvider provider) {
		super(Schedule.class, EnterpriseAdminResources.getString("TestSchedule.Name"));
		this.provider = provider;
		putValue(SHORT_DESCRIPTION, EnterpriseAdminResources.getString("TestSchedule.ToolTip"));
	}
	
	@Override
	protected void run(Schedule schedule, ActionEvent event) {
		TestDeployedScheduleJob job = new TestDeployedScheduleJob(schedule, provider);
		job.setResultReceiver(new ResultDisplayer(schedule));
		// Read on every run, so a changed preference applies to the next test without rebuilding
		// the action.
		job.setNumberOfRuns(NumberOfSimulatedRunsPreference.get());
		job.submit();
	}
	
	private static final class ResultDisplayer implements Receiver<Date[]> {
		
		private final Schedule schedule;
		
		public ResultDisplayer(Schedule schedule) {
			this.schedule = schedule;
		}
		
		public void handle(Date[] result) {
			showInDialog(new TestScheduleResultViewer(schedule, result));
		}
		
		private void showInDialog(UiProvider result) {
			UiProviderDialogDisplayer.display(
				UiUtils.getActiveFrame(),
				result,
				"Test Schedule Result",
				KongaDialog.CLOSE_ONLY);
		}
	}
}
