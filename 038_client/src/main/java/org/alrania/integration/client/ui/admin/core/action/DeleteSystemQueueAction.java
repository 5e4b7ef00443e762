/*
 * A window action that, once the user confirms, asks the server to delete all entries from the
 * system queue. execute defers the work to the AWT event queue. There a yes/no warning is shown,
 * backed by a do-not-show-again preference, and only a yes answer submits a DeleteSystemQueueJob.
 * The job cannot be cancelled. It hands the server call to the application worker and waits on it,
 * using one callback object both for the server's reply and as its uncaught-exception handler.
 */
package org.alrania.integration.client.ui.admin.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.Application;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.DoNotShowAgainQuestion;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractApplicationWindowAction;
import org.alrania.integration.activity.serverapi.queue.DeleteSystemQueueCallback;
import org.alrania.integration.activity.serverapi.queue.OperationQueueProvider;
import org.alrania.integration.client.server.AbstractServerCallback;
import org.alrania.integration.client.ui.admin.prefs.DeleteSystemQueueWarningPreference;

public final class DeleteSystemQueueAction extends AbstractApplicationWindowAction {

    private final OperationQueueProvider serverApi;

    public DeleteSystemQueueAction(ApplicationWindow appWin, OperationQueueProvider serverApi) {
        super(appWin, "admin.action.DeleteQueue", AdminActionDictionary.DICTIONARY);
        this.serverApi = serverApi;
    }

    public void execute(ActionEvent event) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                submitDeleteRequest();
            }
        });
    }

    private void submitDeleteRequest() {
        // When the question returns false, nothing is submitted and the action simply ends.
        if (isGreenlighted()) {
            DeleteSystemQueueJob job = new DeleteSystemQueueJob(serverApi);
            job.setUseProgressDialog(0);
            job.submit();
        }
    }

    private boolean isGreenlighted() {
        String msg =
                "Are you sure you want to delete all entries from"
                + " the system queue?";
        DoNotShowAgainQuestion question = new DoNotShowAgainQuestion(
                msg,
                "Are you sure?",
                DeleteSystemQueueWarningPreference.INSTANCE,
                Alert.Option.YES_NO,
                Alert.Option.YES,
                Alert.Type.WARNING);
        return question.ask(null);
    }

    private static final class DeleteSystemQueueJob extends UiJob {

        private final OperationQueueProvider qProvider;
        /**
         * One instance serves both as the server callback and as the job's uncaught-exception
         * handler.
         */
        private final CallbackImpl callback;

        public DeleteSystemQueueJob(
                OperationQueueProvider qProvider) {
            super("Delete System Queue");
            this.callback = new CallbackImpl();
            this.qProvider = qProvider;
            setCanBeCancelled(false);
            setUncaughtExceptionHandler(callback);
            setMessage(UiJobMessages.WAITING);
        }

        protected void runImpl() throws InterruptedException {
            // Checks cancellation once, before the request message is set and the server call is
            // made.
            if (isCancelled())
                return;
            setMessage("Sending the request to the server");
            // The server call is wrapped so that the worker, not the job thread, performs it; the
            // job then waits for that work to finish.
            Runnable r = new Runnable() {
                public void run() {
                    qProvider.deleteSystemQueue(callback);
                }
            };
            Application.getWorker().submitForParallelAndWait(r, callback);
        }

        private static final class CallbackImpl extends AbstractServerCallback implements DeleteSystemQueueCallback {

            /**
             * The success notice is ignored: nothing further happens after the queue is deleted.
             */
            public void systemQueueWasDeleted() {}
        }
    }
}
