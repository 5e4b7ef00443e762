/*
 * Opens a dialog for editing batch file limits and returns the edited values if OK was pressed,
 * otherwise the values it was created with. The options panel is shown without its border inside a
 * wizard-style dialog. Undo and redo are wired through a separate input panel.
 */
package com.alrania.integration.client.ui.sfdc.bulkload;

import com.google.common.base.Optional;

import java.awt.Component;

import javax.swing.JComponent;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.salesforce.bulkload.BatchFileParams;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.InputPanelDialogMediator;

public final class BatchParamsDialog {

    private final BatchFileParams initialValue;

    public BatchParamsDialog(BatchFileParams initialValue) {
        this.initialValue = initialValue;
    }

    public BatchFileParams open(Optional<Component> parent) {
        BatchFileOptionsUi ui = new BatchFileOptionsUi(initialValue).withoutBorder();
        ui.withoutBorder();
        KongaDialog dialog = createDialog(parent, ui);
        dialog.setVisible(true);
        // Any outcome other than OK keeps the initial value, so callers can assign the result
        // without checking.
        return dialog.wasOkPressed() ? ui.getBatchParams() : initialValue;
    }

    private KongaDialog createDialog(Optional<Component> parent, BatchFileOptionsUi ui) {
        JComponent content = WizardStyleDialog.wrapUi(ui);

        WizardStyleDialog dialog = new WizardStyleDialog(
                ApplicationUi.getWindowAncestor(parent), "Batch Settings", content);

        dialog.setFocusedComponent(ui);
        // The dialog's window position is remembered under this class.
        dialog.manageLocation(BatchParamsDialog.class);
        dialog.setOkButtonAsDefault();
        dialog.setResizable(false);

        installUndoRedo(ui, dialog);

        return dialog;
    }

    /**
     * We install this just to enable undo/redo during dialog editing.
     */
    private void installUndoRedo(BatchFileOptionsUi ui, KongaDialog dialog) {
        InputPanel inputPanel = new InputPanel();
        // This input panel is never shown; it only collects the fields so that their edits send
        // undo events to the dialog.
        ui.addToParent(inputPanel);
        inputPanel.setSendUndoEvents(true);
        InputPanelDialogMediator.bind(inputPanel, dialog);
    }

}
