package org.alrania.ui.action;

import javax.swing.Action;

/**
 * An {@code ActionContainer} can contain a number of {@code Action}s.
 *
 */
public interface ActionContainer
{
	/**
	 * Adds the action.
	 *
	 * @param action action
	 */
	void add( Action action );

	/**
	 * Removes the action.
	 *
	 * @param action action
	 */
	void remove( Action action );
}
