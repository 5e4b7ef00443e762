package org.alrania.application.ui.window.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.UndoService;
import org.alrania.ui.util.KeyUtils;

/**
 * Undo action for the application window.
 */
public final class UndoAction extends AbstractUndoRedoAction {

    public static final String ID = "action.Undo";

    /**
     * Creates the action.
     *
     * @param window Window on which this action will operate.
     */
    public UndoAction(final ApplicationWindow window) {
        super(window, ID, "Undo");
        // Uses the keystroke from KeyUtils.UNDO, the counterpart of KeyUtils.REDO in RedoAction.
        putValue(ACCELERATOR_KEY, KeyUtils.UNDO);
    }

    /*
     * @see org.alrania.application.ui.window.action.AbstractUndoRedoAction#getActivity(org.alrania.application.ui.window.editor.UndoService)
     */
    @Override
    protected UndoService.Activity getActivity(final UndoService service) {
        // Choosing the undo activity here is the only behavioral difference from RedoAction.
        return service.getUndoActivity();
    }
}
