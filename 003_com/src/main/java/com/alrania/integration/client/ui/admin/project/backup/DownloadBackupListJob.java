/*
 * Fetches the list of backups for one project from the server as a UI job that produces a
 * descriptor array. runImpl passes the project id and a callback to the backup administration
 * service. The callback hands the descriptors to resultWasComputed, which delivers them to
 * whatever result receiver the job was given. Failures are logged and cancellation does nothing,
 * so in either case this callback yields no result.
 */
package com.alrania.integration.client.ui.admin.project.backup;

import static com.alrania.integration.client.ui.admin.project.backup.ProjectAdminBackupUiResources.getFormattedMessage;
import static com.alrania.integration.client.ui.admin.project.backup.ProjectAdminBackupUiResources.getString;

import com.alrania.integration.client.admin.project.GetListOfBackupsCallback;
import com.alrania.integration.client.admin.project.ProjectBackupAdministration;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.ResultProducingUiJob;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;
import org.alrania.integration.data.project.IntegrationProject;

class DownloadBackupListJob extends ResultProducingUiJob<ProjectBackupDescriptor[]> {
	
	private final IntegrationProject project;
	private final GetListOfBackupsCallback callback;

	public DownloadBackupListJob(IntegrationProject project) {
		super(getString("ListBackups.Job.Name"));
		
		this.project = project;
		// The callback is created once and also set as the uncaught exception handler, so job
		// failures and server-reported errors share one logging path.
		this.callback = new Callback();
		
		setUncaughtExceptionHandler(callback);
		setBlockUntilDone(true);
	}
	
	@Override
	protected void runImpl() throws InterruptedException {
		setMessage(getFormattedMessage("ListBackups.Job.Run", project.getName()));
		ProjectBackupAdministration administration = IntegrationServer.getInstance().getServerCall(ProjectBackupAdministration.class); 
		administration.getListOfBackups(project.getID(), callback);
	}

	private final class Callback implements GetListOfBackupsCallback {

		public void backupDescriptorsDownloaded(ProjectBackupDescriptor[] descriptors) {
			resultWasComputed(descriptors);
		}

		public void cancelled() {
		}

		public void caught(Throwable t) {
			ErrorLog.attention(DownloadBackupListJob.class, t.getMessage(), t);
		}
		
	}
}
