package org.alrania.ui.action;

import javax.swing.Action;

/**
 * An {@code ActionDecorator} decorates {@code Action}s as they are created.
 *
 * @see ActionProvider
 *
 */
public interface ActionDecorator
{
	/**
	 * Decorates the action.
	 *
	 * @param action action
	 */
	void decorate( Action action );
}
