package org.alrania.integration.client.ui.script.text;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.SwingUtilities;

import org.alrania.integration.client.ui.script.prefs.TurnOffAutomaticArgumentSuggestionChoice;
import org.alrania.system.ArgCheck;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.DialogSelectionSupport;
import org.alrania.ui.selection.SelectionSource;

/**
 * Dialog for suggesting a selection.
 *
 */
public final class ArgumentSelectionDialog {

    private final KongaDialog dialog;
    private final TurnOffAutomaticArgumentSuggestionChoice turnOffAutoBehaviorChoice;
    private final UiProvider selectionUi;

    /**
     * Creates an argument selection dialog.
     *
     * @param selectionUi  UI providing the argument selection
     * @param selectionSrc source of the selection shown in the UI
     * @param title        title for the dialog
     * @param parent       window that is the parent of the dialog to be created
     */
    public ArgumentSelectionDialog(UiProvider selectionUi, SelectionSource selectionSrc, String title, Component parent) {
        // Must be set before createDialog, because the layout built there places selectionUi in
        // the center.
        this.selectionUi = selectionUi;
        // Must exist before createDialog, which lays it out below the list and applies it on
        // close.
        turnOffAutoBehaviorChoice = new TurnOffAutomaticArgumentSuggestionChoice();
        dialog = createDialog(title, parent);
        // The instance is not kept, so it matters only through what it registers on the dialog.
        new DialogSelectionSupport(selectionSrc, dialog);
    }

    private KongaDialog createDialog(String title, Component parent) {
        KongaDialog dialog = new KongaDialog(SwingUtilities.getWindowAncestor(parent), title) {
            @Override protected void onDialogClose() {
                super.onDialogClose();
                // Applied on every close, whether the user pressed OK or "No Thanks".
                turnOffAutoBehaviorChoice.apply();
            }
            @Override protected void onDialogOpened() {
                super.onDialogOpened();
                giveFocusToList();
            }
            private void giveFocusToList() {
                // Deferred to a later event-queue pass so the focus request comes after the window
                // has finished opening.
                EventQueue.invokeLater(new Runnable() {
                    @Override public void run() {
                        selectionUi.requestFocus();
                    }});                    
            }
        };

        layoutDialog(dialog);

        dialog.setLocationRelativeTo(null);
        dialog.setOkButtonAsDefault();
        // Cancel is relabeled only; pressing it still leaves wasOkPressed false.
        dialog.getCancelButton().setText("No Thanks");

        return dialog;
    }

    private void layoutDialog(KongaDialog dialog) {
        dialog.standardLayout(layoutListAndPreferenceChoice(), KongaDialog.OK_CANCEL);
    }

    private UiProvider layoutListAndPreferenceChoice() {
        BorderLayoutBuilder panel = new BorderLayoutBuilder(0, 10);
        panel.center(selectionUi).south(turnOffAutoBehaviorChoice);
        return panel;
    }

    /**
     * Sets the dialog's preferred width.
     *
     * @param width preferred width
     */
    public void setPreferredWidth(int width) {
        // Keeps the current height and changes only the width; a non-positive width is rejected
        // before any resize.
        Dimension size = dialog.getSize();
        size.width = ArgCheck.checkPositive(width, "width"); 
        dialog.setSize(size);
    }

    /**
     * Displays the dialog.
     */
    public void show() {
        dialog.setVisible(true);
    }

    /**
     * Checks whether the OK button has been pressed.
     *
     * @return whether OK was pressed
     */
    public boolean wasOkPressed() {
        return dialog.wasOkPressed();
    }
}
