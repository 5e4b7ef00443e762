/*
 * Runs XSD generation for a web-service operation on the server and mirrors its progress in a
 * SoapSchemaModel. Each request resets the model flags, marks it busy and submits a Worker job.
 * The job calls SoapSchemaProvider.generateXsds with the model's operation info and its request
 * and response names. The job's callback sets done or conflicts on the event thread, and
 * completion clears busy. generateWithCaution passes false for forceOverwrite and
 * generateWithForce passes true; cancel stops every job still tracked.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.xsd;

import com.google.common.collect.Sets;

import java.awt.EventQueue;
import java.util.Set;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.mapping.serverapi.webservice.GenerateSoapSchemasCallback;
import org.alrania.integration.client.mapping.serverapi.webservice.SoapSchemaProvider;
import org.alrania.integration.client.server.AbstractServerCallback;

/**
 * Handles sending requests to the server.
 */
public final class SoapSchemaController {

    private final SoapSchemaProvider serverApi;
    private final SoapSchemaModel model;
    /**
     * Jobs that have not completed yet. Every access locks the set itself, because jobs remove
     * themselves in completed while cancel may be iterating it.
     */
    private final Set<UiJob> runningJobs = Sets.newHashSet();

    public SoapSchemaController(
        final SoapSchemaProvider serverApi,
        final SoapSchemaModel model
    ) {
        this.serverApi = serverApi;
        this.model = model;
    }

    public void generateWithCaution() {
        sendRequest(false);
    }

    private void sendRequest(boolean forceOverwrite) {
        prepareModelForNewRequest();
        Worker worker = new Worker(forceOverwrite);
        synchronized (runningJobs) {
            runningJobs.add(worker);
        }
        worker.submit();
    }

    /**
     * Clears done and conflicts left over from a previous attempt, so the model reflects only this
     * request's outcome.
     */
    private void prepareModelForNewRequest() {
        model.setBusy(true);
        model.setConflictsDetected(false);
        model.setDone(false);
    }

    public void generateWithForce() {
        sendRequest(true);
    }

    public void cancel() {
        synchronized (runningJobs) {
            for (UiJob job : runningJobs) {
                job.cancel();
            }
            // Cleared here, so a cancelled job that completes later finds nothing to remove.
            runningJobs.clear();
        }
    }

    private class Worker extends UiJob {
        private final Callback callback;
        private final boolean forceOverwrite;
        public Worker(boolean forceOverwrite) {
            super("Generate XSD files for Web Service Call");
            this.callback = new Callback();
            this.forceOverwrite = forceOverwrite;
            setBlockUntilDone(true);
            setUncaughtExceptionHandler(callback);
        }
        protected void runImpl() throws InterruptedException {
            serverApi.generateXsds(
                model.getOpInfo(),
                model.getRequestXsdName(),
                model.getResponseXsdName(),
                forceOverwrite,
                callback
            );
        }
        protected void completed() {
            // Busy is cleared whenever the job completes, whether the server reported generated
            // files or conflicts.
            model.setBusy(false);
            synchronized (runningJobs) {
                runningJobs.remove(this);
            }
        }
        protected void onJobCancelled() {
            callback.cancelled();
        }

        private class Callback extends AbstractServerCallback implements GenerateSoapSchemasCallback {
            public void filesWereGenerated() {
                // Model updates are posted to the event thread rather than applied on the thread
                // that calls the callback.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        model.setDone(true);
                    }
                });
            }
            /**
             * Only the flag is set; the conflicting file names are not kept.
             */
            public void fileConflictsDetected(String[] filenames) {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        model.setConflictsDetected(true);
                    }
                });
            }
        }
    }
}
