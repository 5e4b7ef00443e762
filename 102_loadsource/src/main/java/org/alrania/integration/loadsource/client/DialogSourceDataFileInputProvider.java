/*
 * Shows a ProjectSourceDataFileInputUi pane in a fixed-size wizard-style dialog and returns the
 * user's confirmed LoadSourceDataFileInput, or null when the dialog is closed without OK. A final
 * selection made inside the pane counts as pressing OK, and the pane is disposed whenever the
 * dialog closes.
 */
package org.alrania.integration.loadsource.client;

import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.loadsource.client.resources.LoadSourceResources;
import org.alrania.system.callback.Receiver;

/**
 * The dialog that hosts source file input panes like {@link ProjectSourceDataFileInputUi}.
 */
final class DialogSourceDataFileInputProvider extends WizardStyleDialog {

    private final ProjectSourceDataFileInputUi ui;

    public DialogSourceDataFileInputProvider(ApplicationWindow parent, ProjectSourceDataFileInputUi ui) {
        super(parent.getFrame(), LoadSourceResources.getString("SourceDataFileProvider.Title"));
        this.ui = ui;
        // The monitor is wired before the pane is laid out and packed, so a final selection in the
        // pane can confirm the dialog.
        prepareUi();
        getDefaultLayout().center(ui);
        pack();
        setResizable(false);
        // The remembered window location is keyed to ProjectSourceDataFileInputProvider, not to
        // this dialog class.
        manageLocation(ProjectSourceDataFileInputProvider.class);
        setOkButtonAsDefault();
    }

    private void prepareUi() {
        ui.setFinalSelectionMonitor(new Receiver<Void>() {
            public void handle(Void value) {
                onOk();
            }
        });
    }

    public LoadSourceDataFileInput selectInput() {
        setVisible(true);
        // Read once setVisible returns; any close other than OK yields null.
        return wasOkPressed() ? ui.getSelectedFile() : null;
    }

    protected void onDialogOpened() {
        ui.requestFocus();
    }

    @Override
    protected void onDialogClose() {
        try {
            super.onDialogClose();
        }
        finally {
            // Runs in finally so the pane is released even when the superclass close handling
            // throws.
            ui.dispose();
        }
    }
}
