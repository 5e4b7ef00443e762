/*
 * Runs a single project download as a UI job and forwards the downloader's outcomes to a callback
 * supplied by the caller. The constructor names the job after the project and installs an inner
 * callback as both the downloader callback and the job's uncaught exception handler. runImpl
 * starts the download with that inner callback, which also serves as the progress tracker that
 * updates the job message. Cancellation, failure and completion each pass through the inner
 * callback to the external one, and failures are also written to the error log.
 */
package com.alrania.integration.client.ui.project.download;

import com.alrania.integration.client.admin.project.ProjectDownloadTracker;
import com.alrania.integration.client.admin.project.ProjectDownloader;
import com.alrania.integration.client.admin.project.ProjectDownloaderCallback;
import com.alrania.integration.client.ui.project.download.resources.ProjectDownloadResources;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.project.ProjectLocation;

public class DownloadProjectJob extends UiJob {

	private final ProjectDownloader downloader;
	private final ProjectDownloadParams params;
	private final ProjectDownloaderCallback internalCallback;
	private final ProjectDownloaderCallback externalCallback;

	public DownloadProjectJob(ProjectDownloader downloader,
                              ProjectDownloadParams params, ProjectDownloaderCallback externalCallback) {
		super(ProjectDownloadResources.getFormattedMessage("Job.Name", params.project.getName()));
		this.downloader = downloader;
		this.params = params;
		this.externalCallback = externalCallback;
		internalCallback = new InternalCallback();
		setBlockUntilDone(true);
		// Exceptions that escape runImpl go to caught, so the external callback hears of them and
		// the error is logged.
		setUncaughtExceptionHandler(internalCallback);
	}

	@Override
	protected void runImpl() throws InterruptedException {
		setMessage(ProjectDownloadResources.getString("Job.Started"));
		// internalCallback is passed rather than externalCallback so that progress steps reach
		// this job's message through getTracker.
		downloader.downloadProject(params.project.getID(), params.destinationFolder, internalCallback);
	}

	@Override
	protected void onJobCancelled() {
		internalCallback.cancelled();
	}

	private class InternalCallback implements ProjectDownloaderCallback, ProjectDownloadTracker {

		@Override
		public void cancelled() {
			externalCallback.cancelled();
		}

		@Override
		public void caught(Throwable e) {
			// The external callback is told before logging; the logged message is built from the
			// project name and the exception's own message.
			externalCallback.caught(e);
			String message = ProjectDownloadResources.getFormattedMessage(
					"Job.Error", params.project.getName(), e.getMessage());
			ErrorLog.attention(DownloadProjectJob.class, message, e);
		}

		@Override
		public void downloadCompleted(ProjectLocation projectLocation) {
			externalCallback.downloadCompleted(projectLocation);
		}

		@Override
		public ProjectDownloadTracker getTracker() {
			// Returning itself makes the progress calls below update this job's status message.
			return this;
		}

		@Override
		public void downloadingProjectDefinitions() {
			setMessage("Downloading project definitions");
		}

		@Override
		public void downloadingRequiredFiles() {
			setMessage("Downloading required files");
		}
	}
}
