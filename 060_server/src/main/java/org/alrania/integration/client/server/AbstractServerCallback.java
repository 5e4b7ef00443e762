/*
 * Logs any failure reported to a server callback under a configurable title, while cancellation is
 * ignored; subclasses supply the success handling.
 */
package org.alrania.integration.client.server;

import org.alrania.application.errorlog.ErrorLog;

public abstract class AbstractServerCallback implements ServerCallback {

    private String errorTitle;

    @Override
    public void caught(final Throwable t) {
        final String title;
        // A null or empty title falls back to the generic text.
        if (errorTitle != null && errorTitle.length() > 0) {
            title = errorTitle;
        } else {
            title = "An error occurred";
        }
        ErrorLog.attention(getClass(), title, t);
    }

    @Override
    public void cancelled() {
        // do nothing
    }

    public final void setErrorTitle(final String title) {
        errorTitle = title;
    }
}
