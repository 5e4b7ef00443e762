/*
 * Fetches a web service operation's request and response structures from the integration server as
 * a blocking UI job. The constructor starts a wait through the given wait service. runImpl then
 * asks the server-side info provider for both structures and passes it the inner Callback. The
 * Callback hands results to the retriever, or records an error. It releases the wait lock on
 * success, on cancellation and on a failure that arrives before cancellation.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice;

import java.awt.EventQueue;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.mapping.serverapi.webservice.GetWebServiceJtrCallback;
import org.alrania.integration.client.mapping.serverapi.webservice.WebServiceInfoProvider;
import org.alrania.integration.client.mapping.webservice.WebServiceCallStructures;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.ui.wait.NullWaitService;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

public final class GetJtrJob extends UiJob {

    private final CallStructureRetriever retriever;
    private final WebServiceOperationInfo opInfo;
    private final Callback callback;
    /**
     * Taken in the constructor, so the wait is active from creation of the job rather than from
     * when it starts running.
     */
    private final WaitLock waitLock;

    public GetJtrJob(CallStructureRetriever retriever, WebServiceOperationInfo opInfo, WaitService waitService) {
        super("Constructing webservice structure trees");

        this.retriever = retriever;
        this.opInfo = opInfo;
        callback = new Callback();
        // The same Callback object handles uncaught exceptions from runImpl, so a local failure
        // and a server-reported failure both end in caught().
        setUncaughtExceptionHandler(callback);
        setBlockUntilDone(true);

        // With no wait service supplied, a NullWaitService stands in, so waitLock is never null
        // and the release calls need no null checks.
        if (waitService == null) {
            waitService = new NullWaitService();
        }
        waitLock = waitService.startWait();
    }

    @Override
    protected void runImpl() throws InterruptedException {
        setMessage("Requesting structures from server");

        WebServiceInfoProvider infoProvider =
            IntegrationServer.getInstance().getServerCall(WebServiceInfoProvider.class);
        // Results are delivered only through the callback, never returned here.
        infoProvider.getInputAndOutputJTR(opInfo, callback);
    }

    @Override
    protected void onJobCancelled() {
        callback.cancelled();
    }

    private final class Callback implements GetWebServiceJtrCallback {

        @Override
        public void jtrGenerated(WebServiceCallStructures structures) {
            // A late result after cancellation is dropped; the lock was already released by
            // cancelled().
            if (isCancelled()) {
                return;
            }

            // Once delivery begins the job can no longer be cancelled or interrupted, so the
            // retriever is not cut off partway through consuming the structures.
            setCanBeCancelled(false);
            setMayBeInterrupted(false);

            retriever.onJTRsRetrieved(structures);
            waitLock.release();
        }

        @Override
        public void cancelled() {
            waitLock.release();
        }

        @Override
        public void caught(final Throwable t) {
            if (isCancelled()) {
                return;
            }

            setStatus(JobStatus.ERROR);
            setMessage(UiJobMessages.ERROR);
            waitLock.release();

            // The error is logged later on the event dispatch thread, after the job status and
            // wait lock have been updated here.
            EventQueue.invokeLater(
                new Runnable() {
                    @Override
                    public void run() {
                        ErrorLog.attention(GetJtrJob.class,
                            "Failed to create the request and response structures.", t);
                    }
                });
        }
    }
}
