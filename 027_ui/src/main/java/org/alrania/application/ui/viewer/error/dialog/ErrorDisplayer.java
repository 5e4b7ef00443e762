/*
 * Base type for ways of showing an error log entry, with two shared instances: the dialog-based
 * default and the minimal message-box fallback. showAndWait is the variant meant to block the
 * caller until the entry has been dealt with.
 */
package org.alrania.application.ui.viewer.error.dialog;

import org.alrania.application.errorlog.ErrorLogEntry;

public abstract class ErrorDisplayer {

    private final static ErrorDisplayer instance = new DefaultErrorDisplayer();
    private final static ErrorDisplayer minimal = new MinimalErrorDisplayer();

    public abstract void show(final ErrorLogEntry entry);
    public abstract void showAndWait(final ErrorLogEntry entry) throws InterruptedException;

    public static ErrorDisplayer defaultDisplayer() {
        return instance;
    }

    public static ErrorDisplayer minimalDisplayer() {
        return minimal;
    }
}
