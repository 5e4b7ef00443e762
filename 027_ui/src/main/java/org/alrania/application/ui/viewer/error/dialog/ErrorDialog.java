/*
 * Builds a dialog that shows one error log entry through an ErrorLogEntryDisplayer, with a single
 * close action serving as the default button and as the displayer's dispose handler. The
 * constructor takes its title from resource strings, lays the displayer out with a 10-pixel empty
 * border, packs the dialog, and then hands placement to manageLocation keyed by this class.
 */
package org.alrania.application.ui.viewer.error.dialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.viewer.error.ErrorLogEntryDisplayer;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;

public class ErrorDialog extends KongaDialog {

    private final ErrorLogEntryDisplayer displayer;
    /**
     * Field initializers run before the constructor body, so closeAction already exists when
     * createDisplayer registers it as the dispose handler.
     */
    private final Action closeAction = new CloseAction();

    public ErrorDialog(final Window window, final ErrorLogEntry entry) {
        super(window, getString("Error.Dialog.Title"));
        displayer = createDisplayer(entry);
        createDialogUi(entry);
        setDefaultButton(closeAction);
        // Packing sizes the dialog from its laid-out content before location handling runs.
        pack();
        manageLocation(ErrorDialog.class);
    }

    public final void setDetailsShowing(final boolean detailsShowing) {
        displayer.setDetailsShowing(detailsShowing);
    }

    private void createDialogUi(ErrorLogEntry entry) {
        final BorderLayoutBuilder builder =
            new BorderLayoutBuilder(displayer);
        builder.withEmptyBorder(10);
        builder.asContentPaneFor(this);
    }

    private ErrorLogEntryDisplayer createDisplayer(ErrorLogEntry entry) {
        final ErrorLogEntryDisplayer displayer = new ErrorLogEntryDisplayer();
        displayer.display(entry);
        displayer.setDisposeHandler(closeAction);
        return displayer;
    }

    private class CloseAction extends AbstractAction {

        public CloseAction() {
            super(getString("Error.Dialog.Close.Name"));
        }

        @Override
        public void actionPerformed(final ActionEvent arg0) {
            // The button and the displayer's dispose handler both close the dialog through the
            // base class's onOk.
            onOk();
        }
    }

    /**
     * Static, because it is called inside the super(...) argument list before the instance is
     * ready; the key is looked up in ApplicationResources.STRINGS.
     */
    private static String getString(final String key) {
        return ApplicationResources.STRINGS.getString(key);
    }
}
