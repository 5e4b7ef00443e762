package org.alrania.ui.action;

/**
 * A {@code ActionProvider} is a component that can contain one or more
 * {@code Action}s.
 *
 */
public interface ActionProvider
{
	/**
	 * Populates the container with the actions.
	 *
	 * @param container container
	 */
	void populate( ActionContainer container );
}
