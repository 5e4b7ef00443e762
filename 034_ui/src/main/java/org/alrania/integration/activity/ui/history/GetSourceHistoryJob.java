/*
 * Fetches the source history for the model's subject from the server as a UI job. On the event
 * thread it marks the subject updated, installs the entries in the model and clears the
 * talking-to-server flag. The inner Callback handles the response and errors, acts as the uncaught
 * exception handler and receives cancellation. After a response is accepted, the job can no longer
 * be cancelled or interrupted. Results or errors that arrive after cancellation are ignored.
 */
package org.alrania.integration.activity.ui.history;

import java.awt.EventQueue;
import java.util.List;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.activity.serverapi.history.GetSourceHistoryCallback;
import org.alrania.integration.activity.serverapi.history.HistoryRequest;
import org.alrania.integration.activity.serverapi.history.SourceHistoryProvider;
import org.alrania.integration.activity.ui.AbstractActivityServerCallback;

final class GetSourceHistoryJob extends UiJob {

	private final SourceHistoryModel model;
	private final SourceHistoryProvider historyApi;
	private final HistoryRequest request;
	private final Callback callback;
	
	public GetSourceHistoryJob(
			SourceHistoryModel model,
			SourceHistoryProvider historyApi,
			HistoryRequest request) {
		// The job name is taken from the subject when the job is built.
		super(PackageResources.SourceJob.getName(model.getSubject()));
		this.model = model;
		this.historyApi = historyApi;
		this.request = request;
		this.callback = new Callback();
		setUncaughtExceptionHandler(callback);
		setBlockUntilDone(true);
	}
	
	@Override
	protected void runImpl() throws InterruptedException {
		// The started message is shown before the request is sent, so it is visible while waiting
		// for the server.
		setMessage(PackageResources.SourceJob.STARTED);
		historyApi.getSourceHistory(request, callback);
	}
	
	@Override
	protected void onJobCancelled() {
		// Passes cancellation on to the callback's inherited handling.
		callback.cancelled();
	}
	
	private final class Callback
			extends AbstractActivityServerCallback
			implements GetSourceHistoryCallback, Runnable {

		/**
		 * Set by historyWasRetrieved and read in run on the event thread; volatile publishes the
		 * reference between the two.
		 */
		private volatile List<SourceHistoryEntry> response;
		
		public Callback() {
			super(model);
			setErrorTitle(PackageResources.SourceJob.ERROR_TITLE);
		}
		
		@Override
		public void historyWasRetrieved(List<SourceHistoryEntry> response) {
			if (GetSourceHistoryJob.this.isCancelled()) {
				return;
			}
			// Disabling cancel and interrupt here keeps the queued UI update from being left half
			// applied by a later cancel.
			setCanBeCancelled(false);
			setMayBeInterrupted(false);
			setMessage(UiJobMessages.UPDATE_UI);
			// Must be assigned before queuing this Runnable, since run takes the list from this
			// field.
			this.response = response;
			EventQueue.invokeLater(this);
		}
		
		@Override
		public void run() {
			// Entries go in before the talking-to-server flag is cleared, so listeners never see
			// the idle state with stale data.
			model.getSubject().hasBeenUpdated();
			model.setActivityEntries(response);
			model.setTalkingToServer(false);
		}
		
		@Override
		public void caught(Throwable e) {
			// An error after cancellation is dropped; otherwise the job is marked as failed and
			// the base class reports the throwable under the source job error title.
			if (GetSourceHistoryJob.this.isCancelled()) {
				return;
			}
			setStatus(JobStatus.ERROR);
			setMessage(UiJobMessages.ERROR);
			super.caught(e);
		}
	}
}
