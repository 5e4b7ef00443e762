package org.alrania.ui.undo;

/**
 * Object that allows a redo request to be processed or not.<br>
 * <br>
 *
 */
public interface RedoRequestFilter
{
    /**
     * @return <code>true</code> to allow the redo operation,
     * <code>false</code> to block it.
     */
	boolean preRedo();
}
