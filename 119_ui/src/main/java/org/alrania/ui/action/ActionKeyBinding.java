package org.alrania.ui.action;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Helper class for binding {@code Action}s to keystrokes.
 *
 */
public final class ActionKeyBinding
{
	/**
	 * Installs an action as by
	 * {@link #install(Action, JComponent, int) install( ActionFactory.forKey( key, handler ), component, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT )}.
	 *
	 * @param component component
	 * @param key key
	 * @param listener listener
	 */
	public static void install( JComponent component, KeyStroke key, ActionListener listener )
	{
		// The default condition fires while focus is anywhere inside the component, not only on
		// the component itself.
		install( ActionFactory.forKey( key, listener ), component );
	}

	/**
	 * Installs an action as by
	 * {@link #install(Action, JComponent, int) install( ActionFactory.forKey( key, handler ), component, condition )}.
	 *
	 * @param component component
	 * @param condition condition
	 * @param key key
	 * @param listener listener
	 */
	public static void install( JComponent component, int condition, KeyStroke key, ActionListener listener )
	{
		install( ActionFactory.forKey( key, listener ), component, condition );
	}

	/**
	 * Installs an action as by
	 * {@link #install(Action, JComponent, int) install( action, component, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT )}.
	 *
	 * @param action action
	 * @param component component
	 */
	public static void install( Action action, JComponent component )
	{
		install( action, component, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
	}

	/**
	 * Installs an action as by
	 * {@link #install(Action, JComponent, int, KeyStroke) install( action, component, condition, (KeyStroke)props.get( Action.ACCELERATOR_KEY ) )}.
	 * If there is no {@code Action.ACCELERATOR_KEY} property set, does
	 * nothing.
	 *
	 * @param action action
	 * @param component component
	 * @param condition condition
	 */
	public static void install( Action action, JComponent component, int condition )
	{
		// An action without an accelerator has nothing to bind, so the call quietly does nothing.
		KeyStroke key = (KeyStroke)action.getValue( Action.ACCELERATOR_KEY );
		if( key != null )
		{
			install( action, component, condition, key );
		}
	}

	/**
	 * Binds {@code key} to {@code action} in the component's input map for
	 * {@code condition}. The action command, or the keystroke's string form if
	 * there is none, is used as the action map key.
	 *
	 * @param action action
	 * @param component component
	 * @param condition condition
	 * @param key key
	 */
	public static void install( Action action, JComponent component, int condition, KeyStroke key )
	{
		// The action-map key must be worked out the same way here and in uninstall, or removal
		// would miss the entry.
		String command = (String)action.getValue( Action.ACTION_COMMAND_KEY );
		if( command == null )
		{
			// With no command, actions bound to different keys get distinct map keys. Two actions
			// that share a command replace each other in the action map.
			command = key.toString();
		}

		// The input map sends the keystroke to the command string, and the action map sends that
		// string to the action. Both entries are needed for the key to fire.
		component.getInputMap( condition ).put( key, command );
		component.getActionMap().put( command, action );
	}

	/**
	 * Installs an action as by
	 * {@link #install(Action, JComponent, int, KeyStroke) install( action, component, JComponent.WHEN_FOCUSED, key )}.
	 *
	 * @param action action
	 * @param component component
	 * @param key key
	 */
	public static void install( Action action, JComponent component, KeyStroke key )
	{
		// Unlike the other shortcuts, this overload defaults to WHEN_FOCUSED, so the key works
		// only while the component itself has focus.
		install( action, component, JComponent.WHEN_FOCUSED, key );
	}

	/**
	 * Uninstalls an action as by
	 * {@link #uninstall(Action, JComponent, int) uninstall( action, component, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT )}.
	 *
	 * @param action action
	 * @param component component
	 */
	public static void uninstall( Action action, JComponent component )
	{
		uninstall( action, component, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
	}

	/**
	 * Uninstalls an action.
	 *
	 * @param action action
	 * @param component component
	 * @param condition condition
	 */
	public static void uninstall( Action action, JComponent component, int condition )
	{
		// The current accelerator is used. If it changed after install, the old keystroke stays
		// bound.
		KeyStroke key = (KeyStroke)action.getValue( Action.ACCELERATOR_KEY );
		if( key != null )
		{
			// Only the input map for this condition is cleared; bindings made under other
			// conditions remain.
			component.getInputMap( condition ).remove( key );

			String command = (String)action.getValue( Action.ACTION_COMMAND_KEY );
			if( command == null )
			{
				command = key.toString();
			}

			// The action map is shared by all conditions, so this also breaks bindings to the same
			// command under any other condition.
			component.getActionMap().remove( command );
		}
	}

	private ActionKeyBinding()
	{
	}
}
