/*
 * Downloads the saved queries for the model's endpoint and object on a background worker, puts the
 * result into the model, and checks entered fetch XML against the selected object. getQueryList
 * builds a Job that calls the info provider and blocks on its callback. It runs the Job through
 * Computation with a wait message and registers the returned Future in runningJobs.
 * QueryListConsumer receives the list, updates the model and then removes that Future from
 * runningJobs. cancelRunningJobs cancels whatever is still registered, and the page calls it when
 * leaving or disposing.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.wizard;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.client.connector.mscrm.serverapi.GetSavedQueriesCallback;
import org.alrania.integration.client.connector.mscrm.serverapi.MSCrmDesignInfoProvider;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.data.connector.FetchXmlValidator;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.mscrm.query.FetchXml;
import org.alrania.system.callback.Receiver;
import org.alrania.system.thread.PendingFutures;
import org.alrania.ui.wait.WaitService;

final class QuerySelectionController {

    private final QuerySelectionModel model;
    private final MSCrmDesignInfoProvider infoProvider;

    /**
     * Futures of downloads still in flight: each is added in getQueryList and removed by its
     * consumer once a result has been handled.
     */
    private final PendingFutures runningJobs = new PendingFutures();
    /**
     * Stays NONE until setWaitService replaces it; getQueryList reads it when each download is
     * built, so set it before the first download.
     */
    private WaitService waitService = WaitService.NONE;

    public QuerySelectionController(QuerySelectionModel model, MSCrmDesignInfoProvider infoProvider) {
        this.model = Preconditions.checkNotNull(model, "model");
        this.infoProvider = Preconditions.checkNotNull(infoProvider, "infoProvider");
    }

    public final void cancelRunningJobs() {
        runningJobs.cancelAll();
    }

    public final void setWaitService(WaitService ws) {
        this.waitService = Preconditions.checkNotNull(ws, "ws");
    }

    public void getQueryList() {
        // Endpoint and object name are read here on the calling thread, so a later change to the
        // model does not alter a download already started.
        Job job = new Job(model.getEndpoint(), model.getObjectName(), infoProvider);
        QueryListConsumer consumer = new QueryListConsumer();
        Future<?> future = Computation.create(job, consumer).swingWorkerBuilder()
                .withErrorHandler(new LoggingExceptionHandler(getClass(), ErrorLevel.ATTENTION))
                .withWaitMessage(waitService, "Downloading list of available queries")
                .buildAndExecute();
        // The future is registered before the consumer learns of it; if handle already ran, setJob
        // removes it at once, otherwise handle removes it later, so both orders leave runningJobs
        // without it.
        runningJobs.addJob(future);
        consumer.setJob(future);
    }

    private static final class Job implements Callable<ImmutableList<FetchXml>> {

        private final MSCrmEndpoint endpoint;
        private final String objectName;
        private final MSCrmDesignInfoProvider infoProvider;

        public Job(MSCrmEndpoint endpoint, String objectName, MSCrmDesignInfoProvider infoProvider) {
            this.endpoint = endpoint;
            this.objectName = objectName;
            this.infoProvider = infoProvider;
        }

        @Override
        public ImmutableList<FetchXml> call() throws Exception {
            Callback callback = new Callback();
            // The callback collects the list passed to gotQueries, and awaitResult below waits for
            // it.
            infoProvider.getSavedQueries(endpoint, objectName, callback);
            // An interrupted worker returns null instead of waiting; the consumer treats null as a
            // cancelled task and leaves the model alone.
            if (Thread.currentThread().isInterrupted()) {
                return null;
            }
            return callback.awaitResult().orNull();
        }

        private static class Callback extends ResultProducingServerCallback<ImmutableList<FetchXml>>
            implements GetSavedQueriesCallback {

            @Override
            public void gotQueries(ImmutableList<FetchXml> result) {
                set(result);
            }
        }
    }

    /**
     * The message of each thrown Exception is shown to the user: either the validator's error or a
     * mismatch between the queried object and the selected one; the names are compared ignoring
     * case, so "Account" matches "account".
     */
    public void validateQueryXml(String xml) throws Exception {

        FetchXmlValidator.Result result = FetchXmlValidator.validate(xml);

        if (!result.isValid()) {
            throw new Exception(result.getError());
        }

        String fetchXmlObject = result.getObjectName();
        String selectedObject = model.getObjectName();
        if (!fetchXmlObject.equalsIgnoreCase(selectedObject)) {
            throw new Exception("The " + selectedObject + " object was selected, "
                    + "but the entered fetch XML queries the " + fetchXmlObject + " object.");
        }
    }

    /**
     * done and job are guarded by this object's lock so that whichever of setJob and handle runs
     * second is the one that removes the future.
     */
    private class QueryListConsumer implements Receiver<ImmutableList<FetchXml>> {

        private Future<?> job;
        private boolean done;

        public synchronized void setJob(Future<?> job) {
            if (done) {
                runningJobs.jobDone(job);
            } else {
                this.job = job;
            }
        }

        @Override
        public void handle(ImmutableList<FetchXml> add) {
            // The model is updated outside the lock; only the done/job hand-off needs
            // synchronization.
            updateModel(add);
            synchronized (this) {
                done = true;
                if (job != null) {
                    runningJobs.jobDone(job);
                }
            }
        }

        private void updateModel(ImmutableList<FetchXml> result) {
            if (result == null) {
                // the task was cancelled
                return;
            }
            model.setAvailableQueries(result);
            // setAvailableQueries has just cleared the selection, so with three queries the first
            // is selected and its XML fills the xml property; an empty list leaves nothing
            // selected.
            if (!result.isEmpty()) {
                model.setSelectedQuery(result.get(0));
            }
        }
    }
}
