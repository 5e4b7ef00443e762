/*
 * Sends the source history entries that the model marks for deletion to the server. On
 * confirmation it clears the model's talking-to-server flag and has the controller download the
 * history again. The inner Callback is also the job's uncaught exception handler.
 */
package org.alrania.integration.activity.ui.history;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.activity.serverapi.history.DeleteSourceHistoryCallback;
import org.alrania.integration.activity.serverapi.history.SourceHistoryProvider;
import org.alrania.integration.activity.ui.AbstractActivityServerCallback;

final class DeleteHistoryJob extends UiJob {

	private final SourceHistoryProvider historyApi;
	private final SourceHistoryModel model;
	private final SourceHistoryController controller;
	private final Callback callback;
	
	public DeleteHistoryJob(
			SourceHistoryProvider historyApi,
			SourceHistoryModel model,
			SourceHistoryController controller) {
		super("Deleting source history");
		this.historyApi = historyApi;
		this.model = model;
		this.controller = controller;
		this.callback = new Callback();
		setUncaughtExceptionHandler(callback);
		setBlockUntilDone(true);
	}
	
	@Override
	protected void runImpl() throws InterruptedException {
		// The entries to delete are read from the model when the job runs, not when it is
		// constructed.
		historyApi.deleteSourceHistoryEntries(model.getEntriesToDelete(), callback);
	}
	
	private class Callback extends AbstractActivityServerCallback implements DeleteSourceHistoryCallback {
		
		public Callback() {
			super(model);
		}
		
		@Override
		public void entriesWereDeleted(long[] ids) {
			// A confirmation that arrives after cancellation is ignored: the talking-to-server
			// flag stays set and no refresh is started.
			if (DeleteHistoryJob.this.isCancelled()) {
				return;
			}
			model.setTalkingToServer(false);
			// Reloading replaces the model's entries with the server's current list instead of
			// removing the deleted ids locally.
			controller.downloadHistory();
		}
	}
}
