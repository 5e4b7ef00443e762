/*
 * Delegates entirely to the factory, passing the dialog's root pane, which every JDialog has.
 */
package org.alrania.ui.dialog;

import javax.swing.JDialog;

import org.alrania.ui.undo.UndoRedoController;
import org.alrania.ui.widget.text.undo.TextUndoRedoControllerFactory;

/**
 * Helpers for dialogs.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * Gives every text component of the dialog undo and redo, with the key bindings installed on
     * the dialog's root pane.
     */
    public static UndoRedoController enableUndoRedoForTextComponents(JDialog dialog, TextUndoRedoControllerFactory undoFactory) {
        return undoFactory.newController(dialog.getRootPane());
    }
}
