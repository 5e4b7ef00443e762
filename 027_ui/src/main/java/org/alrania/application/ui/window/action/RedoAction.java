package org.alrania.application.ui.window.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.UndoService;
import org.alrania.ui.util.KeyUtils;

/**
 * Redo action for the application window. Redo is the inverse of undo, i.e., it allows undoing what was undone.
 */
public final class RedoAction extends AbstractUndoRedoAction {

    public static final String ID = "action.Redo";

    /**
     * Creates the action.
     *
     * @param window Window on which this action will operate.
     */
    public RedoAction(final ApplicationWindow window) {
        super(window, ID, "Redo");
        // Uses the keystroke from KeyUtils.REDO, the counterpart of KeyUtils.UNDO in UndoAction.
        putValue(ACCELERATOR_KEY, KeyUtils.REDO);
    }

    /*
     * @see org.alrania.application.ui.window.action.AbstractUndoRedoAction#getActivity(org.alrania.application.ui.window.editor.UndoService)
     */
    @Override
    protected UndoService.Activity getActivity(final UndoService service) {
        // Choosing the redo activity here is the only behavioral difference from UndoAction, which
        // returns getUndoActivity.
        return service.getRedoActivity();
    }
}
