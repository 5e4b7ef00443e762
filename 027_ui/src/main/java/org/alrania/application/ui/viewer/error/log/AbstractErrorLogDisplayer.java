/*
 * Attaches or detaches an ErrorLog listener on request and forwards each newly reported entry to
 * the subclass's handleNewError. setDynamic is synchronized and repeatable: at most one listener
 * is registered per instance, and switching off removes exactly that one.
 */
package org.alrania.application.ui.viewer.error.log;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.errorlog.ErrorLogListener;

public abstract class AbstractErrorLogDisplayer implements ErrorLogDisplayer {

    /**
     * Null whenever this displayer is not subscribed to the log.
     */
    private ErrorLogListener logListener;

    @Override
    public final synchronized void setDynamic(final boolean dynamic) {
        if (dynamic) {
            installLogListener();
        } else {
            uninstallLogListener();
        }
    }

    private void installLogListener() {
        if (logListener == null) {
            logListener = new LogListener();
            ErrorLog.addListener(logListener);
        }
    }

    private void uninstallLogListener() {
        if (logListener != null) {
            ErrorLog.removeListener(logListener);
            logListener = null;
        }
    }

    protected abstract void handleNewError(final ErrorLogEntry entry);

    private class LogListener implements ErrorLogListener {
        @Override
        public void errorOccurred(final ErrorLogEntry entry) {
            // Runs on whatever thread ErrorLog notifies on; nothing here switches threads, so each
            // subclass handles that itself.
            handleNewError(entry);
        }
    }
}
