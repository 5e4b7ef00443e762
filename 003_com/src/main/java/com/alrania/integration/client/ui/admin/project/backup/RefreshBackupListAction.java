/*
 * Refreshes a project's backup list. On each action it schedules a DownloadBackupListJob on the
 * event thread, routes the job's result to the configured handler, and keeps itself disabled until
 * the job ends.
 */
package com.alrania.integration.client.ui.admin.project.backup;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.job.JobStatusAdapter;
import org.alrania.application.ui.job.JobStatusChangedEvent;
import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.wait.WaitService;

final class RefreshBackupListAction extends AbstractAction {

	private final IntegrationProject project;
	
	private Receiver<ProjectBackupDescriptor[]> resultHandler;
	private WaitService waitService = WaitService.NONE;
	
	public RefreshBackupListAction(IntegrationProject project) {
		this.project = project;

		// Starts with the handler from NoReceiver.create through a raw cast, so the action can run
		// before setResultHandler is called.
		this.resultHandler = (Receiver) NoReceiver.create();

		ActionDecorators.REFRESH.decorate(this);
	}
	
	public void setResultHandler(Receiver<ProjectBackupDescriptor[]> resultHandler) {
		this.resultHandler = resultHandler;
	}

	public void setWaitService(WaitService waitService) {
		this.waitService = waitService;
	}

	public void actionPerformed(ActionEvent e) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				startJob();
			}
		});
	}

	private void startJob() {
		// Disabled first, so the action can't start a second job while this one runs.
		this.setEnabled(false);
		
		DownloadBackupListJob job = new DownloadBackupListJob(project);
		
		// The handler in place at this point is the one used; a later setResultHandler call
		// doesn't affect a job already started.
		job.setResultReceiver(resultHandler);
		
		job.addJobStatusListener(new JobStatusAdapter() {
			@Override
			public void jobEnded(JobStatusChangedEvent e) {
				// This is the only place the action is re-enabled, so a job that never reports its
				// end leaves the action disabled.
				ActionUtils.setEnabledSafely(RefreshBackupListAction.this, true);
			}
		});
		
		job.submit(waitService, 0);
	}

}
