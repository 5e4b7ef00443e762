package org.alrania.ui.action;

import com.google.common.base.Predicate;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.alrania.ui.util.UiUtils;

/**
 * Helper class for working with {@code Action}s.
 *
 */
public final class ActionUtils
{
	/**
	 * A {@link Predicate} that is true if the given {@code Action} is
	 * non-{@code null} and enabled.
	 * 
	 * @see Action#isEnabled()
	 */
	public static final Predicate<Action> ENABLED = new Predicate<Action>()
	{
		@Override
		public boolean apply( Action input )
		{
			// Null counts as disabled, so the predicate can filter collections that contain null
			// entries.
			return input != null && input.isEnabled();
		}
	};

	/**
	 * Runs the action with an {@link ActionEvent#ACTION_PERFORMED} event
	 * through {@link UiUtils#runOnEventThread(Runnable)}.
	 *
	 * @param action action
	 * @param source source
	 * @param command command
	 */
	public static void run( final Action action, Object source, String command )
	{
		// The event is built on the calling thread, so source and command are fixed before the
		// hand-off.
		final ActionEvent e = new ActionEvent( source, ActionEvent.ACTION_PERFORMED, command );
		// Unlike runLater, dispatch goes through UiUtils.runOnEventThread instead of always
		// queueing.
		UiUtils.runOnEventThread( new Runnable()
		{
			@Override
			public void run()
			{
				action.actionPerformed( e );
			}
		} );
	}

	/**
	 * Runs the action on the event thread as by <pre>
	 * ActionEvent e = new ActionEvent( source, ActionEvent.ACTION_PERFORMED, command );
	 * EventQueue.invokeLater( new Runnable()
	 * {
	 *     &#64;Override
	 *     public void run()
	 *     {
	 *         action.actionPerformed( e );
	 *     }
	 * } );
	 * </pre> This method does not block.
	 *
	 * @param action action
	 * @param source source
	 * @param command command
	 */
	public static void runLater( final Action action, Object source, String command )
	{
		final ActionEvent e = new ActionEvent( source, ActionEvent.ACTION_PERFORMED, command );
		// invokeLater always queues, even on the event thread. The action runs after pending
		// events, and this method returns at once.
		EventQueue.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				action.actionPerformed( e );
			}
		} );
	}

	/**
	 * Calls {@link Action#setEnabled(boolean) action.setEnabled( enabled )}
	 * safely on the event thread by {@link UiUtils#runOnEventThread(Runnable)}.
	 *
	 * @param action action
	 * @param enabled enabled
	 */
	public static void setEnabledSafely( final Action action, final boolean enabled )
	{
		// setEnabled fires property-change events to bound components, so the change is moved onto
		// the event thread.
		UiUtils.runOnEventThread( new Runnable()
		{
			@Override
			public void run()
			{
				action.setEnabled( enabled );
			}
		} );
	}

	// not instantiable
	private ActionUtils()
	{
	}
}
