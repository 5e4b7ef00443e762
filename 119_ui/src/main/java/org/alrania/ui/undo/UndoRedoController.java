/*
 * Contract for undo-redo controllers: check and run undo or redo, supply the matching Swing
 * actions, and release resources on dispose.
 */
package org.alrania.ui.undo;

import javax.swing.Action;

/**
 * Orchestrates undo-redo operations. <br>
 *
 */
public interface UndoRedoController
{
    boolean canUndo();

    void undo();

    boolean canRedo();

    void redo();

    void dispose();

    Action getUndoAction();

    Action getRedoAction();

    void alwaysConsumeKeyboardTriggers();
}
