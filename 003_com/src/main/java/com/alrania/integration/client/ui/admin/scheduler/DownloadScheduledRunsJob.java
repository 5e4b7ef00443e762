/*
 * Runs a UI job that fetches the scheduled runs for the model's day and stores them in the model.
 * The constructor marks the model as downloading. Each outcome goes through updateModel: a
 * finished download, a cancel, or an error caught by the handler. updateModel clears the flag on
 * the event thread and stores the day and runs only when both are present.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import com.alrania.integration.client.admin.project.GetScheduledRunsCallback;
import com.alrania.integration.client.admin.project.ProjectAdministration;

import java.awt.EventQueue;
import java.util.Date;
import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.scheduler.ScheduledRun;
import org.alrania.integration.client.server.ServerInfo;

public final class DownloadScheduledRunsJob extends UiJob {

	private final ScheduledRunsModel model;
	private final ProjectAdministration serverApi;
	private final GetScheduledRunsCallback callback;

	public DownloadScheduledRunsJob(
		ScheduledRunsModel model,
		ProjectAdministration serverApi) {

		super("Download scheduled runs information");

		this.model = model;
		this.serverApi = serverApi;
		this.callback = new Callback();

		// The flag is set when the job is constructed, before submit, and only updateModel clears
		// it.
		this.model.setDownloading(true);
		// Routing uncaught exceptions to the callback ensures that a failed download also ends in
		// updateModel, which clears the downloading flag.
		setUncaughtExceptionHandler(callback);
		setBlockUntilDone(true);
	}

	@Override
	protected void runImpl() throws InterruptedException {
		setMessage("Downloading information");
		serverApi.getScheduledRuns(model.getDay(), callback);
	}

	@Override
	protected void onJobCancelled() {
		callback.cancelled();
	}

	private class Callback implements GetScheduledRunsCallback {

		@Override
		public void scheduledRunsDownloaded(
			ServerInfo info,
			Date day,
			List<ScheduledRun> scheduledRuns) {

			setMessage("Updating the UI");
			updateModel(day, scheduledRuns);
		}

		@Override
		public void cancelled() {
			updateModel(null, null);
		}

		@Override
		public void caught(Throwable error) {
			updateModel(null, null);

			ErrorLog.attention(
				DownloadScheduledRunsJob.class,
				"Failed to download information about scheduled jobs: " + error.getMessage(),
				error);
		}

		/**
		 * The model is changed on the event thread. A null day or list means there was no result,
		 * so only the downloading flag is reset and the model's day and runs stay as they were.
		 */
		private void updateModel(final Date day, final List<ScheduledRun> scheduledRuns) {
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					model.setDownloading(false);
					if (day != null && scheduledRuns != null) {
						model.setDayAndScheduledRuns(day, scheduledRuns);
					}
				}
			});
		}
	}
}
