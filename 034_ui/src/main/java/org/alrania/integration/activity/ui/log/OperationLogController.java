/*
 * Builds server requests for operation log entries from the filters held in the model and submits
 * each one as a background UI job. A full fetch uses every model filter. A fetch of new entries
 * replaces the time filter with a window that starts at the time of the last entry and has no end,
 * and it falls back to a full fetch when no entry time is known yet.
 */
package org.alrania.integration.activity.ui.log;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.activity.client.filter.TimeWindowFilter;
import org.alrania.integration.activity.serverapi.log.OperationLogProvider;
import org.alrania.integration.activity.serverapi.log.OperationLogRequest;
import org.alrania.util.SortOrder;

/**
 * Fires requests for executed operation activities.
 */
public final class OperationLogController {

    private final OperationLogModel model;
    private final OperationLogProvider logApi;

    public OperationLogController(OperationLogModel model,
            OperationLogProvider logApi) {

        this.model = model;
        this.logApi = logApi;
    }

    public void getLogEntries() {
        startJob(createRequest());
    }

    private OperationLogRequest createRequest() {
        OperationLogRequest request = new OperationLogRequest();

        request.subjectId = model.getSubjectId();
        request.nameFilter = model.getNameFilter();
        request.maxNumberOfEntriesFilter = model.getMaxEntriesFilter();
        request.timeFilter = model.getTimeFilter();
        request.statusFilter = model.getStatusFilter();
        request.messageFilter = model.getMessageFilter();
        // Requests always ask for newest entries first, whatever sort the table shows.
        request.sortOrder = SortOrder.DESCENDING;

        return request;
    }

    private void startJob(OperationLogRequest request) {
        UiJob job = new GetLogJob(model, logApi, request);
        // The talking-to-server flag is set before the job is submitted, so the model reports
        // activity before any result can arrive.
        model.setTalkingToServer(true);
        job.submit();
    }

    public void getNewLogEntries() {
        if (model.getTimeOfLastEntry() == null) {
            getLogEntries();
        }
        else {
            OperationLogRequest request = createRequest();
            // The user's time window is dropped here: the start is the last entry's time and the
            // open null end has no upper limit. Every other filter is copied unchanged from
            // createRequest.
            request.timeFilter = new TimeWindowFilter(model.getTimeOfLastEntry(), null);
            startJob(request);
        }
    }
}
