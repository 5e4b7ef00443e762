/*
 * Fetches the connector objects for the ObjectSelectionModel's current endpoint and selection path
 * in the background, and writes the result back into the model. Each request snapshots endpoint
 * and path into a Job. The Job is run by a Computation swing worker with the configured wait
 * service, wait message and a logging error handler. The Job answers from the shared
 * ConnectorObjectCache when allowed, and otherwise asks the server through ListObjectCallbackImpl,
 * caching any non-null answer. An ObjectListConsumer passes the list to the model and removes the
 * job's future from runningJobs, which cancelRunningJobs can cancel as a group. The cache, wait
 * service and message should be set before a request is started, since each job reads them.
 */
package org.alrania.integration.client.ui.connector.wizard;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.ListObjectsCallback;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.system.callback.Receiver;
import org.alrania.system.thread.PendingFutures;
import org.alrania.ui.wait.WaitService;

public final class ObjectSelectionController {

    /*
     * Fields.
     */

    private final ObjectSelectionModel model;
    private final ConnectorCallInfoProvider infoProvider;
    /**
     * Volatile because Job.call reads it on the worker thread while setCache may be called from
     * another thread.
     */
    private volatile ConnectorObjectCache cache = ConnectorObjectCache.EMPTY;
    /**
     * Holds the futures of started jobs until their consumer reports them done.
     */
    private final PendingFutures runningJobs;
    private WaitService waitService = WaitService.NONE;
    /**
     * Read when each computation is built; null is passed through as it stands.
     */
    private volatile String waitMessage;

    /*
     * Constructor.
     */

    public ObjectSelectionController(ObjectSelectionModel model,
            ConnectorCallInfoProvider infoProvider) {
        this.runningJobs = new PendingFutures();
        this.model = Preconditions.checkNotNull(model, "model");
        this.infoProvider = Preconditions.checkNotNull(infoProvider, "infoProvider");
    }

    /*
     * Own methods.
     */

    public final void setCache(ConnectorObjectCache cache) {
        this.cache = Preconditions.checkNotNull(cache, "cache");
    }

    public final void cancelRunningJobs() {
        runningJobs.cancelAll();
    }

    public final void setWaitService(WaitService ws) {
        this.waitService = Preconditions.checkNotNull(ws, "ws");
    }

    public final void setWaitMessage(String waitMessage) {
        this.waitMessage = waitMessage;
    }

    public final void refreshObjectList() {
        // Refresh skips the cache lookup and always asks the server, though the new answer is
        // still stored in the cache.
        getObjectList(false);
    }

    public final void getObjectList() {
        getObjectList(true);
    }

    private void getObjectList(boolean mayUseCache) {
        runComputation(createJob(mayUseCache));
    }

    private Job createJob(boolean mayUseCache) {
        // Endpoint and path are captured on the calling thread, so later model changes do not
        // alter a job already started.
        ConnectorEndpoint endpoint = model.getEndpoint();
        ImmutableList<ConnectorObject> selectionPath = model.getSelectionPath();
        return new Job(endpoint, selectionPath, mayUseCache);
    }

    private void runComputation(Job job) {
        ObjectListConsumer objectConsumer = new ObjectListConsumer();
        Future<?> future = Computation//
            .create(job, objectConsumer)//
            .swingWorkerBuilder()//
            .withErrorHandler(
                new LoggingExceptionHandler(getClass(), ErrorLevel.ATTENTION))//
            .withWaitMessage(waitService, waitMessage)//
            .buildAndExecute();
        // The future exists only after buildAndExecute, and the consumer may already have received
        // its result by then. setJob therefore handles both orders.
        runningJobs.addJob(future);
        objectConsumer.setJob(future);
    }

    /*
     * Inner classes.
     */

    private final class Job implements Callable<List<ConnectorObject>> {

        /*
         * Fields.
         */

        private final ConnectorEndpoint endpoint;
        private final List<ConnectorObject> selectionPath;
        private final ConnectorObjectCache.Key cacheKey;
        private final boolean mayUseCache;

        /*
         * Constructor.
         */

        protected Job(ConnectorEndpoint endpoint, List<ConnectorObject> selectionPath,
                boolean mayUseCache) {
            this.endpoint = endpoint;
            this.selectionPath = selectionPath;
            // The cache key is built once from the same endpoint and path that the server request
            // uses.
            this.cacheKey = new ConnectorObjectCache.Key(endpoint, selectionPath);
            this.mayUseCache = mayUseCache;
        }

        /*
         * Callable implementation.
         */

        @Override
        public final List<ConnectorObject> call() throws Exception {
            if (mayUseCache) {
                List<ConnectorObject> result = cache.getObjects(cacheKey);

                // An empty cached list counts as a miss, so a path with no objects is always asked
                // of the server again.
                if (!result.isEmpty()) {
                    return result;
                }
            }

            List<ConnectorObject> list = getObjectListFromServer();

            // Null (interrupted or no answer) is not cached. It is still returned, and
            // ObjectListConsumer then leaves the model unchanged.
            if (list != null) {
                cache.storeObjects(cacheKey, list);
            }

            return list;
        }

        /*
         * Friend methods.
         */

        private List<ConnectorObject> getObjectListFromServer() throws Exception {
            ListObjectCallbackImpl callback = new ListObjectCallbackImpl();
            infoProvider.getObjectList(endpoint, selectionPath, callback);

            // If this worker thread has been interrupted by the time the request call returns, no
            // result is awaited and null is returned.
            if (Thread.currentThread().isInterrupted()) {
                return null;
            }

            // Blocks until the callback has a result; an absent result becomes null.
            return callback.awaitResult().orNull();
        }
    }

    private class ObjectListConsumer implements Receiver<List<ConnectorObject>> {

        /**
         * Guarded by this object's lock, together with done, because setJob and handle can run on
         * different threads.
         */
        private Future<?> job;
        private boolean done;

        public synchronized void setJob(Future<?> job) {
            // If handle already ran, the future is reported done at once. Otherwise it is kept so
            // that handle can report it.
            if (done) {
                runningJobs.jobDone(job);
            } else {
                this.job = job;
            }
        }

        @Override
        public void handle(List<ConnectorObject> connectorObjects) {
            // A null list means no result, so the model keeps its current objects.
            if (connectorObjects != null) {
                model.setObjects(connectorObjects);
            }

            // Shares the lock with setJob, so whichever runs second calls jobDone with the stored
            // future.
            synchronized (this) {
                done = true;

                if (job != null) {
                    runningJobs.jobDone(job);
                }
            }
        }
    }

    /**
     * Callback that collects the object list returned by the server.
     */
    private static class ListObjectCallbackImpl extends
            ResultProducingServerCallback<List<ConnectorObject>> implements
            ListObjectsCallback {

        @Override
        public void handleObjectList(Iterable<? extends ConnectorObject> connectorObjects) {
            set(Lists.newArrayList(connectorObjects));
        }
    }
}
