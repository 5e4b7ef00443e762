/*
 * Runs as a UI job that asks the server administration service to download one backup file, then
 * copies the delivered file to the destination the user chose. A single Callback instance both
 * receives the download result and handles exceptions the job doesn't catch, and it logs failures
 * to the error log instead of throwing them.
 */
package com.alrania.integration.client.ui.admin.project.backup;

import static com.alrania.integration.client.ui.admin.project.backup.ProjectAdminBackupUiResources.getString;

import com.google.common.io.Files;
import com.alrania.integration.client.admin.server.DownloadServerFileCallback;
import com.alrania.integration.client.admin.server.ServerAdministration;

import java.io.File;
import java.io.IOException;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;

class DownloadBackupJob extends UiJob {

	private final ProjectBackupDescriptor backup;
	private final File destinationFile;
	private final Callback callback;

	public DownloadBackupJob(ProjectBackupDescriptor backup, File destinationFile) {
		super(getString("DownloadBackup.Job.Name"));

		this.backup = backup;
		this.destinationFile = destinationFile;
		this.callback = new Callback();

		// Uncaught exceptions from the job go to the same callback, so they are logged the same
		// way as download errors.
		setUncaughtExceptionHandler(callback);
		setBlockUntilDone(true);
	}

	@Override
	protected void runImpl() throws InterruptedException {
		setMessage(getString("DownloadBackup.Job.Run"));
		ServerAdministration administration = IntegrationServer.getInstance().getServerCall(ServerAdministration.class);
		administration.downloadServerFile(backup.getFilePath(), callback);
	}

	private class Callback implements DownloadServerFileCallback {

		public void fileWasDownloaded(File file) {
			try {
				// Guava's copy overwrites any existing file at the destination; a failed copy is
				// logged with the destination path and not rethrown.
				Files.copy(file, destinationFile);
			} catch (IOException e) {
				ErrorLog.attention(DownloadBackupJob.class,
						"Failed to create the file " + destinationFile.getAbsolutePath(), e);
			}
		}

		/**
		 * Cancellation is ignored, and no file is written.
		 */
		public void cancelled() {
		}

		public void caught(Throwable t) {
			ErrorLog.attention(DownloadBackupJob.class, t.getMessage(), t);
		}

	}

}
