/*
 * Shows a chosen sample file in a dialog and lets the user go on with it or pick another. confirm
 * returns whether the dialog reports its OK button pressed.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import java.awt.Component;

import javax.swing.SwingUtilities;

import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.Vertical;

public final class SampleFileConfirmer {

    private final Component invoker;
    private final SampleFileViewer fileViewer;

    public SampleFileConfirmer(Component invoker, SampleFileViewer fileViewer) {
        this.invoker = invoker;
        this.fileViewer = fileViewer;
    }

    /**
     * Each call builds a fresh dialog, and the outcome is read as soon as setVisible returns.
     */
    public boolean confirm(SampleFile file) {
        KongaDialog dialog = createDialog(file);
        dialog.setVisible(true);
        return dialog.wasOkPressed();
    }

    private KongaDialog createDialog(SampleFile file) {
        UiProvider layout = createLayout(file);
        WizardStyleDialog dialog = new WizardStyleDialog(SwingUtilities.getWindowAncestor(invoker), "Confirm selected file?",
                WizardStyleDialog.wrapUi(layout), KongaDialog.CONTINUE_CANCEL, true) {

            protected boolean useFixedButtonSize() {
                return false;
            }
        };
        // Fixed button sizing is turned off both by the override and by this call; the cancel
        // button is relabelled, so a false result means the user wants another file.
        dialog.setFixedButtonSize(false);
        dialog.getCancelButton().setText("Select another file");
        dialog.setContinueButtonAsDefault();
        // The dialog's position is kept under this class as its key.
        dialog.manageLocation(getClass());
        return dialog;
    }

    private UiProvider createLayout(SampleFile file) {
        String caption = "This is the contents of the selected file.";
        // The note about a partial view is added only when the sample stopped at its line limit.
        if (!file.isComplete()) {
            caption += " (Only the first 10 lines are shown.)";
        }
        return Vertical.borderLayout().withCaption(fileViewer, caption);
    }
}
