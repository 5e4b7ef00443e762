/*
 * Starts an operation history download by building a request from the model's current state,
 * marking the model as busy and submitting a GetOperationHistoryJob.
 */
package org.alrania.integration.activity.ui.history;

import org.alrania.integration.activity.serverapi.history.HistoryRequest;
import org.alrania.integration.activity.serverapi.history.OperationHistoryProvider;

public final class OperationHistoryController {

	private final OperationHistoryModel model;
	private final OperationHistoryProvider historyApi;
	
	public OperationHistoryController(OperationHistoryModel model, OperationHistoryProvider historyApi) {
		this.model = model;
		this.historyApi = historyApi;
	}
	
	public void downloadHistory() {
		// The request is built now, so later filter changes do not alter this download.
		HistoryRequest request = model.createRequest();
		GetOperationHistoryJob job = new GetOperationHistoryJob(model, historyApi, request);
		// Set before submit, so the flag is already on before the job's callback can clear it.
		model.setTalkingToServer(true);
		job.submit();
	}
}
