/*
 * Logs uncaught throwables through ErrorLog, with a separate message for OutOfMemoryError, and
 * prints their stack trace. After each one it queues a task that installs this handler again on
 * the thread that runs the queued task.
 */
package org.alrania.application.ui;

import java.awt.EventQueue;

import org.alrania.application.errorlog.ErrorLog;

public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

    public void uncaughtException(Thread threadOfException, final Throwable t) {
        handle(t);

        // Restore the uncaught exception handler once the current event has
        // been processed.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Thread.currentThread().setUncaughtExceptionHandler(UncaughtExceptionLogger.this);
            }
        });
    }

    /**
     * Public, so throwables caught elsewhere can be logged the same way; entries are attributed to
     * ApplicationUi.
     */
    public void handle(Throwable t) {
        String message = t instanceof OutOfMemoryError ?
                "The client has run out of memory." :
                "An unexpected error occurred.";
        ErrorLog.log(ApplicationUi.class, message, t);
        t.printStackTrace();
    }
}
