/*
 * Asks the user what to do when the XSD files to be generated clash with files already on the
 * server. The dialog is parented to the window holding the name field. "Use a different name"
 * closes it, moves focus back to that field and selects its text. "Overwrite existing files"
 * closes it and restarts generation through SoapSchemaController.generateWithForce. The two action
 * buttons make up the whole choice; no standard button set is used.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.xsd;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.look.AlertIcons;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.util.focus.FocusUtils;
import org.alrania.ui.widget.button.KongaButton;

final class ConflictsDialog {

    private final SoapSchemaController controller;
    /**
     * Set by open and read by both actions, so each action disposes the dialog from the most
     * recent open.
     */
    private KongaDialog dialog;

    public ConflictsDialog(final SoapSchemaController controller) {
        this.controller = controller;
    }

    public void open(final JTextField nameField) {
        dialog = new KongaDialog(SwingUtilities.getWindowAncestor(nameField), "File Conflict");
        Grid text = createText();
        KongaButton renameButton = new KongaButton(new RenameAction(nameField));
        KongaButton overwriteButton = new KongaButton(new OverwriteAction());
        BorderLayoutBuilder layout = new BorderLayoutBuilder(10, 20);
        BoxBuilder buttons = BoxBuilder.horizontal().glue().addAllWithSpace(10, renameButton, overwriteButton);
        JLabel alertIcon = new JLabel(AlertIcons.WARNING);
        alertIcon.setVerticalAlignment(SwingConstants.TOP);
        layout.center(text).west(alertIcon).south(buttons);
        // Given null instead of a button constant such as OK_CANCEL; the two buttons sit in the
        // south of the custom layout instead.
        dialog.standardLayout(layout, null);
        // Rename is the default button, so Enter picks the choice that leaves the server files
        // untouched.
        dialog.getRootPane().setDefaultButton(renameButton);
        dialog.setResizable(false);
        // A null reference component centres the dialog on the screen.
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    private Grid createText() {
        Grid grid = Grid.oneColumn(2);
        // The single-space entry is an empty row that separates the question from the explanation.
        grid.addAll(
            "The server already contains XSD files with the same name.",
            "You can overwrite the existing files, or try another name.",
            "Overwriting the existing files will affect Transformations that use those files.",
            " ",
            "What do you want to do?"
        );
        return grid;
    }

    private class RenameAction extends AbstractAction {
        private final JTextField nameField;
        public RenameAction(final JTextField nameField) {
            super("&Use a different name");
            this.nameField = nameField;
            putValue(SHORT_DESCRIPTION, "Return to the prevoius screen and enter a new name.");
        }
        public void actionPerformed(final ActionEvent e) {
            // Deferred with invokeLater, so the dialog is disposed after the button's own event
            // handling completes. Focus then moves back across windows to the name field, with 125
            // passed straight to FocusUtils.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    dialog.dispose();
                    FocusUtils.changeFocusAcrossWindows(nameField, 125);
                    nameField.selectAll();
                }
            });
        }
    }

    private class OverwriteAction extends AbstractAction {
        public OverwriteAction() {
            super("&Overwrite existing files");
        }
        public void actionPerformed(final ActionEvent e) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    dialog.dispose();
                    // The conflict dialog is disposed before the forced request is sent.
                    controller.generateWithForce();
                }
            });
        }
    }
}
