/*
 * Runs a log fetch as a UI job. runImpl sets a start message and hands the request to the provider
 * along with a Callback, which also serves as the job's uncaught-exception handler. On success the
 * callback disables cancellation, stores the entries and queues itself on the event dispatch
 * thread. There run marks the subject updated, puts the entries into the model and clears the
 * talking-to-server flag. Errors set the job's status and message to error unless the job was
 * cancelled.
 */
package org.alrania.integration.activity.ui.log;

import java.awt.EventQueue;
import java.util.List;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.serverapi.log.GetOperationLogCallback;
import org.alrania.integration.activity.serverapi.log.OperationLogProvider;
import org.alrania.integration.activity.serverapi.log.OperationLogRequest;
import org.alrania.integration.activity.ui.AbstractActivityServerCallback;

final class GetLogJob extends UiJob
{
	private final OperationLogModel model;
	private final OperationLogProvider logApi;
	private final OperationLogRequest request;
	private final Callback callback;

	public GetLogJob(OperationLogModel model, OperationLogProvider logApi, OperationLogRequest request)
	{
		super(PackageResources.LogJob.getName(model.getSubject()));

		this.logApi = logApi;
		this.model = model;
		this.request = request;

		callback = new Callback();
		// Exceptions escaping the job reach the same caught method as server errors.
		setUncaughtExceptionHandler(callback);
		setBlockUntilDone(true);
	}

	@Override
	protected void runImpl() throws InterruptedException
	{
		setMessage(PackageResources.LogJob.STARTED);
		logApi.getOperationLog(request, callback);
	}

	@Override
	protected void onJobCancelled()
	{
		callback.cancelled();
	}

	private final class Callback extends AbstractActivityServerCallback
								 implements GetOperationLogCallback, Runnable
	{
		/**
		 * This field is volatile because it is written on the thread that delivers the server
		 * response and read in run on the event dispatch thread.
		 */
		private volatile List<OperationLogEntry> response;

		public Callback()
		{
			super(GetLogJob.this.model);
			setErrorTitle(PackageResources.LogJob.ERROR_TITLE);
		}

		public void run()
		{
			// The subject is marked updated before the entries are set, and the busy flag is
			// cleared last.
			GetLogJob.this.model.getSubject().hasBeenUpdated();
			GetLogJob.this.model.setActivityEntries(response);
			GetLogJob.this.model.setTalkingToServer(false);
		}

		public void logWasRetrieved(List<OperationLogEntry> response)
		{
			// A cancelled job drops the response without touching the model.
			if (GetLogJob.this.isCancelled())
			{
				return;
			}
			GetLogJob.this.setMessage(UiJobMessages.UPDATE_UI);
			GetLogJob.this.setCanBeCancelled(false);
			GetLogJob.this.setMayBeInterrupted(false);
			// This second check catches a cancel that arrived between the first check and
			// cancellation being disabled.
			if (GetLogJob.this.isCancelled())
			{
				return;
			}
			this.response = response;
			// The model is updated only on the event dispatch thread.
			EventQueue.invokeLater(this);
		}

		@Override
		public void caught(Throwable t)
		{
			if (GetLogJob.this.isCancelled())
			{
				return;
			}
			GetLogJob.this.setStatus(JobStatus.ERROR);
			GetLogJob.this.setMessage(UiJobMessages.ERROR);
			super.caught(t);
		}
	}
}
