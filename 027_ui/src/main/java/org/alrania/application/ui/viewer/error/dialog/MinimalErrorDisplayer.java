/*
 * Shows an error log entry in a standard error message box. The box holds the entry's message
 * followed by stack traces from up to five levels of the cause chain, in a read-only 30-by-80
 * scrollable text area. On the event thread the box is shown directly. From other threads it is
 * posted with invokeLater, and when blocking the caller waits on a latch until the box is
 * dismissed.
 */
package org.alrania.application.ui.viewer.error.dialog;

import java.awt.EventQueue;
import java.util.concurrent.CountDownLatch;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.lang.exception.ExceptionUtils;
import org.alrania.ui.Size;
import org.alrania.ui.widget.text.KongaTextArea;

class MinimalErrorDisplayer extends ErrorDisplayer {

    @Override
    public void show(final ErrorLogEntry entry) {
        showImpl(entry, false);
    }

    @Override
    public void showAndWait(final ErrorLogEntry entry) {
        showImpl(entry, true);
    }

    private void showImpl(final ErrorLogEntry entry, final boolean blocking) {
        final Object message = getErrorMessageObject(entry);
        // On the event dispatch thread, waiting on a latch would deadlock because the posted task
        // could never run; showMessageDialog is modal and already blocks here until dismissed.
        if (EventQueue.isDispatchThread()) {
            displayMessage(message);
        } else {
            // A count of 0 makes await return at once, so a non-blocking call only posts the task;
            // a count of 1 holds the caller until the task counts down.
            final CountDownLatch latch = new CountDownLatch(blocking ? 1 : 0);
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    displayMessage(message);
                    // Reached only after the modal message box has been closed.
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException caught) {
                // When interrupted, the caller stops waiting, but the box is still posted and will
                // appear.
                Thread.currentThread().interrupt();
                caught.printStackTrace();
            }
        }
    }

    private Object getErrorMessageObject(final ErrorLogEntry entry) {
        final StringBuilder builder = new StringBuilder(entry.message());
        builder.append("\n\n---Stacktrace---\n");
        // A null cause adds nothing after the header, because the loop never runs.
        builder.append(getStackTrace(entry.cause()));
        final KongaTextArea area = KongaTextArea.viewer(
            builder.toString(), Size.rows(30), Size.columns(80)
        );
        return new JScrollPane(area);
    }

    private String getStackTrace(final Throwable cause) {
        Throwable throwable = cause;
        final StringBuilder builder = new StringBuilder();
        int count = 0;
        // For a chain A caused by B caused by C, the text is A's trace, then "Caused by: " and
        // B's, then "Caused by: " and C's; a chain of seven throwables stops after the fifth.
        final int MAX_CAUSES = 5;
        // Follow the cause chain, up to MAX_CAUSES levels deep.
        while (count < MAX_CAUSES && throwable != null) {
            if (count > 0) {
                builder.append("Caused by: ");
            }
            builder.append(ExceptionUtils.getStackTrace(throwable));
            count += 1;
            throwable = throwable.getCause();
        }
        return builder.toString();
    }

    private void displayMessage(final Object message) {
        // A null parent uses the default frame, and the box is centred on screen.
        JOptionPane.showMessageDialog(
            null, message, "Fatal Error", JOptionPane.ERROR_MESSAGE
        );
    }

}
