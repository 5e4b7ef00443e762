/*
 * Receives error log entries, optionally echoes each one to the console, then decides how to show
 * it. FATAL entries always go to the minimal displayer. On the event dispatch thread it shows the
 * entry directly; from any other thread it blocks in showAndWait. Other entries use the default
 * displayer, and only when their level reaches the level chosen in preferences. Both preferences
 * are read again for every entry, so changes take effect without re-registering the listener.
 */
package org.alrania.application.ui;

import java.awt.EventQueue;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.errorlog.ErrorLogConsoleWriter;
import org.alrania.application.errorlog.ErrorLogConsoleWritingPreference;
import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.errorlog.ErrorLogListener;
import org.alrania.application.errorlog.ErrorLogMonitorLevelPreference;
import org.alrania.application.ui.viewer.error.dialog.ErrorDisplayer;

public final class ErrorLogMonitor implements ErrorLogListener {

    /**
     * The console writer is itself a listener and is passed the same entry.
     */
    private final ErrorLogListener consoleWriter = new ErrorLogConsoleWriter();
    
    public void errorOccurred(ErrorLogEntry entry) {
        if (isWritingToConsole()) {
            writeToConsole(entry);
        }
        if (isFatal(entry)) {
            handleFatalError(entry);
        } else {
            handleNonFatalError(entry);
        }
    }

    private boolean isWritingToConsole() {
        return ErrorLogConsoleWritingPreference.INSTANCE.get();
    }

    private void writeToConsole(ErrorLogEntry entry) {
        consoleWriter.errorOccurred(entry);
    }

    private boolean isFatal(ErrorLogEntry entry) {
        return entry.level() == ErrorLevel.FATAL;
    }

    private void handleFatalError(ErrorLogEntry entry) {
        ErrorDisplayer displayer = ErrorDisplayer.minimalDisplayer();
        if (EventQueue.isDispatchThread()) {
            displayer.show(entry);
        } else {
            displayFromNonGuiThread(displayer, entry);
        }
    }

    private void displayFromNonGuiThread(ErrorDisplayer displayer,
            ErrorLogEntry entry) {
        try {
            displayer.showAndWait(entry);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }

    private void handleNonFatalError(ErrorLogEntry entry) {
        if (shouldErrorMessageBeDisplayed(entry)) {
            displayErrorToUser(entry);
        }
    }

    private boolean shouldErrorMessageBeDisplayed(ErrorLogEntry entry) {
        ErrorLevel preferredLevel = ErrorLogMonitorLevelPreference
                .getPreferredLevel();
        // Enum compareTo follows declaration order, so an entry passes when its level is declared
        // at or after the preferred level in ErrorLevel.
        return entry.level().compareTo(preferredLevel) >= 0;
    }

    private void displayErrorToUser(ErrorLogEntry entry) {
        ErrorDisplayer.defaultDisplayer().show(entry);
    }

}
