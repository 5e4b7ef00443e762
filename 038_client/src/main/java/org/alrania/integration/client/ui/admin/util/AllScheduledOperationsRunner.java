/*
 * Asks the server to run every scheduled operation, as a UI job that reports the outcome through a
 * callback. start() creates a Submitter job and submits it; the job fetches the JobControl server
 * call and hands it the callback. The callback then drives the job's message and status: done
 * shows an info dialog over the window, cancelled marks the job cancelled, and caught marks it
 * failed and logs the error. The same callback also serves as the job's uncaught exception
 * handler, so a throw from runImpl ends on the same error path as a reported failure.
 */
package org.alrania.integration.client.ui.admin.util;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.ui.operation.jobcontrol.JobControl;
import org.alrania.integration.client.ui.operation.jobcontrol.RunAllScheduledOperationsCallback;

public class AllScheduledOperationsRunner {

    private final ApplicationWindow window;

    public AllScheduledOperationsRunner(ApplicationWindow window) {
        this.window = window;
    }

    public void start() {
        // A fresh job is made on each call, so each start sends its own request.
        new Submitter().submit();
    }

    private class Submitter extends UiJob {

        /**
         * Field initializers run before the constructor body, so callback is already set when it
         * is registered as the exception handler below.
         */
        private final RunAllScheduledOperationsCallback callback = new Callback();

        public Submitter() {
            super("Start all scheduled operations");
            setUncaughtExceptionHandler(callback);
            setBlockUntilDone(true);
        }

        @Override
        protected void runImpl() throws InterruptedException {
            setMessage("Sending the request to the server");
            // The outcome is not returned here; it arrives later through callback.done, cancelled
            // or caught.
            getJobControl().runAllScheduledOperations(callback);
        }

        @Override
        protected void onJobCancelled() {
            // Routing cancellation through the callback keeps one place that sets the cancelled
            // message.
            callback.cancelled();
        }

        private JobControl getJobControl() {
            IntegrationServer server = IntegrationServer.getInstance();
            return server.getServerCall(JobControl.class);
        }

        /**
         * An inner class of Submitter, so setMessage and setStatus act on the job that sent the
         * request.
         */
        private class Callback implements RunAllScheduledOperationsCallback {

            @Override
            public void done() {
                setMessage(UiJobMessages.DONE);
                Alert.info(window.getFrame(), "The operations have been submitted to the queue.", "Done");
            }

            @Override
            public void cancelled() {
                setMessage(UiJobMessages.CANCELLED);
            }

            @Override
            public void caught(Throwable caught) {
                // The status is set to ERROR before the message so the job reports failure
                // alongside the error text.
                setStatus(JobStatus.ERROR);
                setMessage(UiJobMessages.ERROR);
                ErrorLog.attention(AllScheduledOperationsRunner.class, "Failed to submit the operations to the queue.", caught);
            }
        }
    }
}
