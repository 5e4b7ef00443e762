package org.alrania.application.ui.window.editor;

/**
 * Listens to changes in the undo state of an editor.
 */
public interface UndoServiceListener
{
    /**
     * Carries no details. A listener re-reads the UndoService activities to learn the new state.
     */
    void undoStateChanged();
}
