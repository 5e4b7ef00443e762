package org.alrania.ui.undo;

/**
 * Object that allows an undo request to be processed or not.<br>
 * <br>
 *
 */
public interface UndoRequestFilter
{
    /**
     * @return <code>true</code> to allow the undo operation,
     * <code>false</code> to block it.
     */
	boolean preUndo();
}
