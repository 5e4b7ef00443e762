/*
 * Presents an exception as a panel: its message with an error icon, a button that opens the full
 * stack trace in a dialog, and below them a panel built from the caller's check-again action. The
 * constructor builds the label and the details action from the exception once, so layout only
 * arranges parts that already exist. The details action keeps the exception and renders its stack
 * trace only when clicked, each click building a new dialog.
 */
package org.alrania.application.ui.update;

import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.viewer.error.StackTraceDisplayer;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class ErrorUi {

    private final JLabel message;
    private final ShowDetailsAction showDetailsAction;
    private final Action checkAgainAction;

    public ErrorUi(Exception error, Action checkAgainAction) {
        showDetailsAction = new ShowDetailsAction(error);
        this.checkAgainAction = checkAgainAction;
        // The text comes from error.getMessage(), which is null for exceptions created without a
        // message.
        message = createMessageLabel(error.getMessage());
    }

    private JLabel createMessageLabel(String message) {
        JLabel label = TextStyles.AdminHint.makeLabel(message);
        label.setIcon(CommonIcons.ERROR_24);
        label.setBorder(Empty.border(8));
        return label;
    }

    public JComponent layout() {
        BoxBuilder builder = Horizontal.box()
                .nonOpaque()
                .add(message)
                .rigid(10)
                .add(InvisiblePanel.of(showDetailsAction));

        return new BorderLayoutBuilder(0, 4)
                .withEmptyBorder(8)
                .north(builder)
                .south(InvisiblePanel.of(checkAgainAction))
                .nonOpaque()
                .container();
    }

    /**
     * Static nested class, so it holds only the exception and no reference to the enclosing
     * ErrorUi.
     */
    private static class ShowDetailsAction extends AbstractAction {

        private final Exception error;

        public ShowDetailsAction(Exception error) {
            super("Error Details...");
            this.error = error;
            putValue(SHORT_DESCRIPTION, "Show mode details about the error");
        }

        @Override
        public void actionPerformed(final ActionEvent event) {
            // The event is captured as final so that its source can still be resolved when the
            // dialog is opened in a later event-queue task rather than inside the click handler.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The source component is used only to find the window that owns the dialog.
                    showDetails(UiUtils.getComponentSource(event));
                }
            });
        }

        private void showDetails(Optional<Component> source) {
            StackTraceDisplayer displayer = new StackTraceDisplayer();
            displayer.displayStackTrace(error);

            KongaDialog dialog =
                    new KongaDialog(ApplicationUi.getWindowAncestor(source), "Error Details");
            dialog.standardLayout(displayer, KongaDialog.CLOSE_ONLY);
            dialog.setCloseButtonAsDefault();
            // The location is managed under ErrorUi.class rather than the nested action class, so
            // every details dialog from this file shares that key.
            dialog.manageLocation(ErrorUi.class);
            dialog.setVisible(true);
        }

    }

}
