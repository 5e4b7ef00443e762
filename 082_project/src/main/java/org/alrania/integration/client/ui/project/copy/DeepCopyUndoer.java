/*
 * Undoes a deep copy in a background worker and tells the user once it succeeds. undo() starts a
 * new Worker on each call; doInBackground takes a wait lock before calling result.undo, and
 * finished releases that lock afterwards.
 */
package org.alrania.integration.client.ui.project.copy;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.client.project.copy.DeepCopyResult;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

final class DeepCopyUndoer {

    private final DeepCopyResult result;
    private WaitService waitService = WaitService.NONE;


    public DeepCopyUndoer(DeepCopyResult result) {
        this.result = result;
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    public void undo() {
        new Worker().execute();
    }

    private final class Worker extends KongaSwingWorker<Void, Void> {

        /**
         * Written in doInBackground and read in finished, so volatile makes the lock visible
         * between the two.
         */
        private volatile WaitLock waitLock;


        @Override
        protected Void doInBackground() throws Exception {
            waitLock = waitService.startWait();
            result.undo();
            return null;
        }

        protected void finished() {
            waitLock.release();
        }

        @Override
        protected void onSuccess(Void ignored) {
            Alert.info("The copies have been deleted from the project.",
                "Copy Undone");
        }

    }

}
