/*
 * Background job that sends the IDs marked in the model to the server for deletion. On success its
 * callback clears the busy flag and asks the controller for a fresh download, so the table shows
 * what is left. Errors go through the shared server-callback base class.
 */
package org.alrania.integration.activity.ui.queue;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.activity.serverapi.queue.DeleteQueueEntriesCallback;
import org.alrania.integration.activity.serverapi.queue.OperationQueueProvider;
import org.alrania.integration.activity.ui.AbstractActivityServerCallback;

class DeleteQueueJob extends UiJob
{
    private final OperationQueueProvider queueApi;
    private final OperationQueueModel model;
    private final OperationQueueController controller;
    private final Callback callback;

    public DeleteQueueJob(OperationQueueProvider queueApi,
                          OperationQueueModel model,
                          OperationQueueController controller)
    {
        super("Deleting operations from the queue");

        this.queueApi = queueApi;
        this.model = model;
        this.controller = controller;

        callback = new Callback();
        // The callback also serves as this job's uncaught-exception handler.
        setUncaughtExceptionHandler(callback);
        setBlockUntilDone(true);
    }

    protected void runImpl() throws InterruptedException
    {
        // The IDs are read when the job runs, not when it is created, so marks changed in between
        // are included.
        queueApi.deleteQueueEntries(model.getEntriesToDelete(), callback);
    }

    private class Callback extends AbstractActivityServerCallback implements DeleteQueueEntriesCallback
    {
        public Callback()
        {
            super(model);
        }

        public void entriesWereDeleted(long[] deletedIds)
        {
            // After cancellation the reply is dropped and no refresh is started.
            if (isCancelled())
                return;

            model.setTalkingToServer(false);
            // Reloads the queue rather than editing the table locally; the download sets the busy
            // flag again until its own reply arrives.
            controller.downloadQueue();
        }
    }
}
