/*
 * Error log view backed by an ErrorLogTable: new entries from the log listener are passed to the
 * table, and drawing and focus are delegated to it. No thread switch is made here before addError.
 */
package org.alrania.application.ui.viewer.error.log;

import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.ui.UiCanvas;

public class DetailedErrorLogDisplayer extends AbstractErrorLogDisplayer
implements ErrorLogDisplayer {

    private final ErrorLogTable errorTable = new ErrorLogTable();

    @Override
    protected void handleNewError(final ErrorLogEntry entry) {
        errorTable.addError(entry);
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        errorTable.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        errorTable.requestFocus();
    }
}
