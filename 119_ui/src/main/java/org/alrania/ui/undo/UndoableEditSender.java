package org.alrania.ui.undo;

import javax.swing.event.UndoableEditListener;

/**
 * Supplies undo edits to listeners.<br>
 * <br>
 *
 */
public interface UndoableEditSender
{
	/**
	 * Removes any references that this component has to listeners.
	 */
    void dispose();

    /**
     * Adds an undo-redo listener.
     */
    void addUndoableEditListener(UndoableEditListener listener);

    /**
     * Removes an undo-redo listener.
     */
    void removeUndoableEditListener(UndoableEditListener listener);
}
