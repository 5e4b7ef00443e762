/*
 * Background job that fetches the queue entries matching one request and applies them to the model
 * on the event thread. runImpl sends the request with a callback. When the reply arrives, the
 * callback stops the job from being cancelled or interrupted, stores the list in a volatile field
 * and queues itself with EventQueue. Its run then updates the subject, the entries and the busy
 * flag. Job cancellation is passed to the callback, and errors received before cancellation set
 * the job status to ERROR.
 */
package org.alrania.integration.activity.ui.queue;

import java.awt.EventQueue;
import java.util.List;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.serverapi.queue.GetOperationQueueCallback;
import org.alrania.integration.activity.serverapi.queue.OperationQueueProvider;
import org.alrania.integration.activity.serverapi.queue.OperationQueueRequest;
import org.alrania.integration.activity.ui.AbstractActivityServerCallback;

final class GetQueueJob extends UiJob
{
    private final OperationQueueProvider queueApi;
    private final OperationQueueModel model;
    private final OperationQueueRequest request;

    private final Callback callback;

    public GetQueueJob(OperationQueueProvider queueApi,
                       OperationQueueModel model,
                       OperationQueueRequest request)
    {
        super(PackageResources.Job.getName(model.getSubject()));

        this.queueApi = queueApi;
        this.model = model;
        this.request = request;

        callback = new Callback();
        setUncaughtExceptionHandler(callback);
        setBlockUntilDone(true);
    }

    protected void runImpl() throws InterruptedException
    {
        setMessage(PackageResources.Job.STARTED);
        queueApi.getOperationQueue(request, callback);
    }

    /**
     * Passes job cancellation on to the callback's cancelled method.
     */
    protected void onJobCancelled()
    {
        callback.cancelled();
    }

    private final class Callback extends AbstractActivityServerCallback implements GetOperationQueueCallback, Runnable
    {
        /**
         * Written on the thread that delivers the reply and read in run on the event thread;
         * volatile makes the written list visible there.
         */
        private volatile List<OperationLogEntry> response;

        public Callback()
        {
            super(model);
            setErrorTitle(PackageResources.Job.ERROR_TITLE);
        }

        public void queueWasRetrieved(List<OperationLogEntry> queueEntries)
        {
            if (isCancelled())
                return;

            // Once the entries have arrived, the job can no longer be cancelled or interrupted, so
            // what follows is only applying them to the UI.
            setCanBeCancelled(false);
            setMayBeInterrupted(false);
            setMessage(UiJobMessages.UPDATE_UI);

            response = queueEntries;
            EventQueue.invokeLater(this);
        }

        public void run()
        {
            // The subject is marked updated before the entries are replaced, and the busy flag is
            // cleared last.
            model.getSubject().hasBeenUpdated();
            model.setActivityEntries(response);

            model.setTalkingToServer(false);
        }

        @Override
        public void caught(Throwable throwable)
        {
            // After cancellation an error is dropped, so neither the status nor the error report
            // changes.
            if (isCancelled())
                return;

            setStatus(JobStatus.ERROR);
            setMessage(UiJobMessages.ERROR);

            // The base handling runs after the status and message are set to the error state.
            super.caught(throwable);
        }
    }
}
