package org.alrania.application.ui.window.editor;

import javax.swing.Action;

/**
 * Represents the undo and redo activities of an editor.
 */
public interface UndoService
{
    /**
     * An activity is returned even when there is nothing to undo. Callers use isAvailable() to
     * decide whether invoke() applies.
     */
    Activity getUndoActivity();

    Activity getRedoActivity();

    /**
     * Discards all the activities, both undoable and redoable.
     */
    void discardAllEdits();

    /**
     * Listeners are notified through undoStateChanged() when the undo or redo state changes.
     */
    void addListener(UndoServiceListener listener);

    void removeListener(UndoServiceListener listener);

    interface Activity
    {
        /**
         * Tells whether this activity is available.
         *
         * @return  {@code true} if this activity can be invoked,
         *          {@code false} otherwise.
         */
        boolean isAvailable();

        /**
         * Performs this activity.
         */
        void invoke();

        String getRepresentationName();

        Action asAction();
    }
}
