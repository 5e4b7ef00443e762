/*
 * Starts background jobs that fetch or delete source history entries for a SourceHistoryModel.
 * Each call turns the model's talkingToServer flag on before submitting its job.
 */
package org.alrania.integration.activity.ui.history;

import org.alrania.integration.activity.serverapi.history.HistoryRequest;
import org.alrania.integration.activity.serverapi.history.SourceHistoryProvider;

public final class SourceHistoryController {

	private final SourceHistoryModel model;
	private final SourceHistoryProvider historyApi;

	public SourceHistoryController(SourceHistoryModel model, SourceHistoryProvider historyApi) {
		this.model = model;
		this.historyApi = historyApi;
	}

	public void downloadHistory() {
		// The request is built from the model's filters at call time, so later filter edits don't
		// change a submitted job.
		HistoryRequest request = model.createRequest();
		GetSourceHistoryJob job = new GetSourceHistoryJob(model, historyApi, request);
		// The flag is set before submit, so it is on by the time the job runs.
		model.setTalkingToServer(true);
		job.submit();
	}

	public void deleteSelectedFiles() {
		model.setTalkingToServer(true);
		new DeleteHistoryJob(historyApi, model, this).submit();
	}
}
