/*
 * Starts the queue jobs for the page. downloadQueue builds a request from the model's current
 * filters and submits a GetQueueJob. deleteSelectedEntries submits a DeleteQueueJob, whose success
 * calls downloadQueue again. Both set talkingToServer to true before submitting; the jobs'
 * callbacks set it back to false.
 */
package org.alrania.integration.activity.ui.queue;

import org.alrania.integration.activity.serverapi.queue.OperationQueueProvider;
import org.alrania.integration.activity.serverapi.queue.OperationQueueRequest;

public final class OperationQueueController
{
    private final OperationQueueModel model;
    private final OperationQueueProvider queueApi;

    public OperationQueueController(OperationQueueModel model, OperationQueueProvider queueApi)
    {
        this.model = model;
        this.queueApi = queueApi;
    }

    public void downloadQueue()
    {
        model.setTalkingToServer(true);
        // The request holds the filter values current at this moment; changing a filter later
        // needs another downloadQueue.
        OperationQueueRequest request = createRequest();
        new GetQueueJob(queueApi, model, request).submit();
    }

    private OperationQueueRequest createRequest()
    {
        OperationQueueRequest request = new OperationQueueRequest();
        request.subjectId = model.getSubjectId();
        request.nameFilter = model.getNameFilter();
        request.maxNumberOfEntriesFilter = model.getMaxEntriesFilter();
        request.statusFilter = model.getStatusFilter();

        return request;
    }

    public void deleteSelectedEntries()
    {
        model.setTalkingToServer(true);
        // The job receives this controller so it can trigger the reload after a successful delete.
        new DeleteQueueJob(queueApi, model, this).submit();
    }
}
