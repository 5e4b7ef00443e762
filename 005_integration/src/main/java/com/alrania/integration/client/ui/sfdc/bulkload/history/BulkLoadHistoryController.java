/*
 * Loads bulk-load history from the server into a BulkLoadHistoryModel in the background and
 * handles file-open requests for the view. downloadHistory and downloadBatches each submit a UiJob
 * that calls the BulkLoadInfoProvider with a callback, and the callback writes results into the
 * model and clears its talking-to-server flag. Jobs in flight are kept in a set guarded by a lock,
 * so cancelOutstandingJobs can stop them when the dialog closes. File opening goes to a
 * DefaultOperationFileController, which reports its waits through the model.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.history;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.alrania.integration.client.bulkload.serverapi.BulkLoadInfoProvider;
import com.alrania.integration.client.bulkload.serverapi.ListBatchesCallback;
import com.alrania.integration.client.bulkload.serverapi.ListInstancesCallback;

import java.util.List;
import java.util.Set;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.activity.client.files.ResultFileSummary;
import org.alrania.integration.activity.client.files.StatusFileDownloaderFactory;
import org.alrania.integration.activity.ui.files.DefaultOperationFileController;
import org.alrania.integration.activity.ui.files.OperationFileController;
import org.alrania.integration.client.server.AbstractServerCallback;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstance;
import org.alrania.integration.salesforce.bulkload.backend.RecordOfSentBatch;
import org.alrania.system.callback.Receiver;
import org.alrania.util.csv.CSVParams;

public final class BulkLoadHistoryController implements OperationFileController
{
    private final BulkLoadHistoryModel model;
    private final BulkLoadInfoProvider backend;

    /**
     * Guards outstandingJobs, which changes when jobs start, when their callbacks finish and on
     * cancellation, possibly from different threads.
     */
    private final Object lock = new Object();
    private final Set<UiJob> outstandingJobs = Sets.newHashSet();
    private final DefaultOperationFileController fileController;

    public BulkLoadHistoryController(BulkLoadHistoryModel model, BulkLoadInfoProvider backend)
    {
        this.model = Preconditions.checkNotNull(model);
        this.backend = Preconditions.checkNotNull(backend);
        // Created once here so enableDownloadOfRemoteFiles and openFile always have a controller
        // to delegate to.
        fileController = createFileController();
    }

    private DefaultOperationFileController createFileController()
    {
        DefaultOperationFileController controller = new DefaultOperationFileController(CSVParams.DEFAULT);
        controller.setWaitService(model.asWaitService());
        return controller;
    }

    public void enableDownloadOfRemoteFiles(StatusFileDownloaderFactory factory)
    {
        fileController.enableDownloadOfRemoteFiles(factory);
    }

    /**
     * Cancels every registered job under the lock, then empties the set; a later
     * removeOutstandingJob for one of these jobs then has nothing to remove.
     */
    public void cancelOutstandingJobs()
    {
        synchronized (lock) {
            for (UiJob job : outstandingJobs) {
                job.cancel();
            }
            outstandingJobs.clear();
        }
    }

    public void downloadHistory()
    {
        startJob(new InstanceDownloader());
    }

    private void startJob(UiJob job)
    {
        // Raises the busy flag before the job is registered and submitted; each callback path
        // through done lowers it again.
        model.setTalkingToServer(true);
        synchronized (lock) {
            outstandingJobs.add(job);
        }
        job.submit();
    }

    public void downloadBatches(BulkLoadInstance instance)
    {
        // The instance passed here is also the key under which the fetched batches are stored in
        // the model.
        startJob(new BatchDownloader(instance));
    }

    private void removeOutstandingJob(UiJob job)
    {
        synchronized (lock) {
            outstandingJobs.remove(job);
        }
    }

    @Override
    public void openFile(OperationFile file, Receiver<ResultFileSummary> receiver)
    {
        fileController.openFile(file, receiver);
    }

    private class InstanceDownloader extends UiJob
    {
        /**
         * One object serves as both the server callback and the uncaught exception handler, so an
         * exception thrown in runImpl also goes through caught and done.
         */
        private final Callback callback = new Callback();

        public InstanceDownloader()
        {
            super("Downloading bulk load history");
            setBlockUntilDone(true);
            setUncaughtExceptionHandler(callback);
        }

        @Override
        protected void runImpl() throws InterruptedException
        {
            // The instance filter is read when the job runs, not when it is created.
            backend.listInstances(model.getInstanceFilter(), callback);
        }

        private class Callback extends AbstractServerCallback implements ListInstancesCallback
        {
            @Override
            public void gotInstances(List<BulkLoadInstance> instances)
            {
                // A result that arrives after the job was cancelled is dropped and leaves the
                // model unchanged.
                if (!InstanceDownloader.this.isCancelled()) {
                    done(instances);
                }
            }

            private void done(List<BulkLoadInstance> instances)
            {
                removeOutstandingJob(InstanceDownloader.this);
                // Null marks the error and cancel paths, which only deregister the job and clear
                // the busy flag. An empty list from the server still replaces the model's
                // instances.
                if (instances != null) {
                    model.setInstances(instances);
                }
                model.setTalkingToServer(false);
            }

            @Override
            public void caught(Throwable e)
            {
                // Cleans up before the base class handles the error, so the model leaves its busy
                // state whatever the handler then does.
                done(null);
                super.caught(e);
            }

            @Override
            public void cancelled()
            {
                done(null);
                super.cancelled();
            }
        }
    }

    private class BatchDownloader extends UiJob
    {
        private final BulkLoadInstance instance;
        private final Callback callback = new Callback();

        public BatchDownloader(BulkLoadInstance instance)
        {
            super("Downloading list of bulk load batches");
            this.instance = instance;
            setBlockUntilDone(true);
            setUncaughtExceptionHandler(callback);
        }

        @Override
        protected void runImpl() throws InterruptedException
        {
            // The server is queried by instance ID, while the instance object itself is kept for
            // storing the results.
            backend.listBatches(instance.getId(), callback);
        }

        private class Callback extends AbstractServerCallback implements ListBatchesCallback
        {
            @Override
            public void gotBatches(List<RecordOfSentBatch> batches)
            {
                // Batches that arrive after cancellation are ignored, as in InstanceDownloader.
                if (!BatchDownloader.this.isCancelled()) {
                    done(batches);
                }
            }

            private void done(List<RecordOfSentBatch> batches)
            {
                removeOutstandingJob(BatchDownloader.this);
                // Null comes only from the error and cancel paths, which skip the model update and
                // just clear the job and the busy flag.
                if (batches != null) {
                    model.setBatches(instance, batches);
                }
                model.setTalkingToServer(false);
            }

            @Override
            public void caught(Throwable e)
            {
                // Deregisters the job and lowers the flag before the base class handles the error.
                done(null);
                super.caught(e);
            }

            @Override
            public void cancelled()
            {
                done(null);
                super.cancelled();
            }
        }
    }
}
