/*
 * Shows an error log entry in a dialog from a single background worker, and falls back to a plain
 * message box when building or showing that dialog throws. Both show and showAndWait queue a
 * DialogDisplayer on the one-thread pool, so entries are handled one at a time in the order they
 * were submitted. The dialog is built on the event thread through invokeAndWait. The worker then
 * takes the one-permit semaphore, and the event thread gives it back after setVisible returns.
 * showAndWait passes a latch that the dialog's close hook or the backup displayer counts down, and
 * it blocks until that happens.
 */
package org.alrania.application.ui.viewer.error.dialog;

import java.awt.EventQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import javax.swing.JFrame;

import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.UiUtils;

class DefaultErrorDisplayer extends ErrorDisplayer {

    /**
     * A fixed pool of one thread, so a later entry's task never starts before an earlier one has
     * finished.
     */
    private final ExecutorService threadPool;
    /**
     * One permit, so only one dialog is between the acquire on the worker and the release on the
     * event thread at any time.
     */
    private final Semaphore displayLock = new Semaphore(1);

    DefaultErrorDisplayer() {
        super();
        threadPool = Executors.newFixedThreadPool(1);
    }

    @Override
    public void show(final ErrorLogEntry entry) {
        // A null latch means nothing is counted down, and the caller returns as soon as the task
        // is queued.
        showImpl(entry, null);
    }

    @Override
    public void showAndWait(final ErrorLogEntry entry)
    throws InterruptedException {
        // Count of one; it reaches zero only when the dialog's close hook runs or the backup
        // displayer finishes, so await can block for as long as the dialog stays open.
        final CountDownLatch latch = new CountDownLatch(1);
        showImpl(entry, latch);
        latch.await();
    }

    private void showImpl(final ErrorLogEntry entry, final CountDownLatch latch) {
        final DialogDisplayer displayer = 
            new DialogDisplayer(entry, latch);
        threadPool.submit(displayer);
    }

    private class DialogDisplayer implements Runnable {

        private final ErrorLogEntry entry;
        private final CountDownLatch waitLatch;

        public DialogDisplayer(final ErrorLogEntry entry, final CountDownLatch waitLatch) {
            this.entry = entry;
            this.waitLatch = waitLatch;
        }

        @Override
        public void run() {
            try {
                // Any Throwable from building the dialog lands here, including one raised inside
                // invokeAndWait, which arrives wrapped in InvocationTargetException; the entry is
                // then shown by the minimal displayer.
                tryDefaultDisplayer();
            } catch (Throwable caught) {
                caught.printStackTrace();
                useBackupDisplayer();
            }
        }

        private void tryDefaultDisplayer() throws Exception {
            // The dialog is built before waiting for the permit, so a failure while building it
            // goes to the backup without touching the semaphore.
            final KongaDialog dialog = createDialog();
            // Only one error dialog is shown at a time; released once the dialog has been shown.
            try {
                displayLock.acquire();
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the dialog is still shown even though no
                // permit was taken.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
            showDialog(dialog);
        }

        private void useBackupDisplayer() {
            final ErrorDisplayer displayer = new MinimalErrorDisplayer();
            // With a latch, the backup is shown blocking, so waiting callers are released only
            // after the message box is dismissed; the latch is also counted down on interrupt so
            // they are never left waiting.
            if (waitLatch != null) {
                try {
                    displayer.showAndWait(entry);
                    waitLatch.countDown();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    waitLatch.countDown();
                    e.printStackTrace();
                }
            } else {
                displayer.show(entry);
            }
        }

        private void showDialog(final KongaDialog dlg) {
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    dlg.setLocationRelativeTo(null);
                    dlg.setVisible(true);
                    // Giving the permit back here lets the next queued task's acquire on the
                    // worker go ahead.
                    displayLock.release();
                }
            });
        }

        private KongaDialog createDialog() throws Exception {
            // A one-element array lets the anonymous Runnable hand the dialog back, because a
            // captured local must be final.
            final KongaDialog[] holder = new KongaDialog[1];
            // Blocks the worker until the dialog has been constructed on the event dispatch
            // thread.
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    final JFrame appWinFrame = ApplicationUi.getAppWinFrame();
                    holder[0] = new ErrorDialog(appWinFrame, entry) {
                        @Override
                        protected void onDialogClose() {
                            // The waiting caller is released before the dialog's normal close
                            // handling runs.
                            if (waitLatch != null) {
                                waitLatch.countDown();
                            }
                            super.onDialogClose();
                        }
                    };
                }
            });
            return holder[0];
        }
    }
}
