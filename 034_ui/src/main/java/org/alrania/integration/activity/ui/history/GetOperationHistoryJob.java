/*
 * Fetches the model subject's operation history from the server as a UI job. On the event thread
 * it then marks the subject updated, loads the entries into the model and clears the
 * talking-to-server flag. The inner Callback receives both the response and errors, serves as the
 * uncaught exception handler and is told of cancellation. Once a response is accepted, the job
 * becomes non-cancellable and non-interruptible before the UI update is queued. A response or
 * error arriving after cancellation is discarded.
 */
package org.alrania.integration.activity.ui.history;

import java.awt.EventQueue;
import java.util.List;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.serverapi.history.GetOperationHistoryCallback;
import org.alrania.integration.activity.serverapi.history.HistoryRequest;
import org.alrania.integration.activity.serverapi.history.OperationHistoryProvider;
import org.alrania.integration.activity.ui.AbstractActivityServerCallback;

final class GetOperationHistoryJob extends UiJob {

	private final OperationHistoryModel model;
	private final OperationHistoryProvider historyApi;
	private final HistoryRequest request;
	private final Callback callback;
	
	public GetOperationHistoryJob(
			OperationHistoryModel model,
			OperationHistoryProvider historyApi,
			HistoryRequest request) {
		// The job name is derived from the subject as it is at construction.
		super(PackageResources.OperationJob.getName(model.getSubject()));
		this.model = model;
		this.historyApi = historyApi;
		this.request = request;
		this.callback = new Callback();
		setUncaughtExceptionHandler(callback);
		setBlockUntilDone(true);
	}
	
	@Override
	protected void runImpl() throws InterruptedException {
		historyApi.getOperationHistory(request, callback);
	}
	
	@Override
	protected void onJobCancelled() {
		// Cancellation is forwarded to the callback so its inherited handling runs as well.
		callback.cancelled();
	}
	
	private final class Callback
			extends AbstractActivityServerCallback
			implements GetOperationHistoryCallback, Runnable {

		/**
		 * Written in historyWasRetrieved and read later in run on the event thread; volatile makes
		 * that write visible to the reading thread.
		 */
		private volatile List<OperationLogEntry> response;
		
		public Callback() {
			super(model);
			setErrorTitle(PackageResources.OperationJob.ERROR_TITLE);
		}
		
		@Override
		public void historyWasRetrieved(List<OperationLogEntry> response) {
			if (GetOperationHistoryJob.this.isCancelled()) {
				return;
			}
			// From this point a cancel cannot be requested, so the queued run is not abandoned
			// after the response was accepted.
			setCanBeCancelled(false);
			setMayBeInterrupted(false);
			setMessage(UiJobMessages.UPDATE_UI);
			// Stored before invokeLater, because run reads the field rather than a parameter.
			this.response = response;
			EventQueue.invokeLater(this);
		}
		
		@Override
		public void run() {
			// The flag is cleared last, so the model reports talking to the server until the new
			// entries are in place.
			model.getSubject().hasBeenUpdated();
			model.setActivityEntries(response);
			model.setTalkingToServer(false);
		}
		
		@Override
		public void caught(Throwable e) {
			// Errors after cancellation are swallowed; otherwise the job status and message are
			// set to error before the base class handles the throwable.
			if (GetOperationHistoryJob.this.isCancelled()) {
				return;
			}
			setStatus(JobStatus.ERROR);
			setMessage(UiJobMessages.ERROR);
			super.caught(e);
		}
	}
}
