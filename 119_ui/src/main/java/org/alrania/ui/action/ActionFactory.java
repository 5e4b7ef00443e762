package org.alrania.ui.action;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Helper class for creating {@link Action}s.
 *
 */
public final class ActionFactory
{
	/**
	 * Creates an {@code Action} that is called with an
	 * {@link ActionEvent#ACTION_PERFORMED} event when the given keystroke is
	 * typed. The action is only called if the {@code Action} is enabled.
	 * 
	 * @param key key
	 * @param handler handler
	 * @return {@code Action}
	 */
	public static Action forKey( final KeyStroke key, final ActionListener handler )
	{
		Preconditions.checkNotNull( key, "key" );
		Preconditions.checkNotNull( handler, "handler" );
		
		AbstractAction action = new AbstractAction()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// This guard also covers direct calls to actionPerformed, so a disabled action
				// never reaches the handler.
				if( isEnabled() )
				{
					handler.actionPerformed( e );
				}
			}
		};
		
		// ActionKeyBinding.install reads this property to find the keystroke, so without it no
		// binding is made.
		action.putValue( Action.ACCELERATOR_KEY, key );
		return action;
	}

	// not instantiable
	private ActionFactory()
	{
	}
}
