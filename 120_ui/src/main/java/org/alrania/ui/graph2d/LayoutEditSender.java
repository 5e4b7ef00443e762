/*
 * Turns changes to a graph layout into undoable edits and hands each one to every registered
 * listener. Each edit pairs the layout memento stored at the last edit with the current one. With
 * no delay, each newEdit call sends an edit at once. With a positive delay, newEdit restarts a
 * one-shot Swing timer, so a burst of calls spaced closer than the delay yields a single edit
 * covering the whole burst. The field previous is the baseline shared by sending, undo and redo.
 */
package org.alrania.ui.graph2d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.ui.graph.layout.GraphLayout;
import org.alrania.ui.graph.layout.GraphLayoutEdit;
import org.alrania.ui.graph.layout.GraphLayoutMemento;

/**
 * Optionally delays graph edits.
 *  
 */
public class LayoutEditSender
{
	private final GraphLayout layout;
	private final List< GraphControllerListener > listeners;
	private final Timer timer;

	/**
	 * State the next edit starts from; begins as the layout's state at construction.
	 */
	private GraphLayoutMemento previous;

	public LayoutEditSender( GraphLayout layout )
	{
		this( layout, 0 );
	}

	public LayoutEditSender( GraphLayout layout, int delay )
	{
		this.layout = layout;
		previous = layout.getMemento();
		// A copy-on-write list lets a listener add or remove listeners while an edit is being
		// delivered without disturbing the loop.
		listeners = new CopyOnWriteArrayList< GraphControllerListener >();

		// A delay of zero or less means no timer, and newEdit sends immediately.
		timer = delay > 0 ? createTimer( delay ) : null;
	}

	public void newEdit()
	{
		if ( timer != null )
		{
			timer.restart();
		}
		else
		{
			createAndSendEdit();
		}
	}

	public void addListener( GraphControllerListener listener )
	{
		listeners.add( listener );
	}

	public void removeListener( GraphControllerListener listener )
	{
		listeners.remove( listener );
	}

	private void createAndSendEdit()
	{
		GraphLayoutMemento now = layout.getMemento();
		EditImpl edit = new EditImpl( previous, now );

		for ( GraphControllerListener listener : listeners )
		{
			listener.layoutWasChanged( edit );
		}

		// The state just sent becomes the baseline of the next edit.
		previous = now;
	}

	private Timer createTimer( int delay )
	{
		Timer timer = new Timer( delay, new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				createAndSendEdit();
			}
		} );

		// One-shot, so the edit is sent once, delay milliseconds after the last restart.
		timer.setRepeats( false );

		return timer;
	}

	private class EditImpl extends GraphLayoutEdit
	{
		public EditImpl( GraphLayoutMemento oldState, GraphLayoutMemento newState )
		{
			super( oldState, newState );
		}

		@Override
		public void redo() throws CannotRedoException
		{
			super.redo();
			// Undo and redo move the baseline to the state they restore, so an edit created
			// afterwards starts from the layout as it is then.
			previous = getNewState();
		}

		@Override
		public void undo() throws CannotUndoException
		{
			super.undo();
			previous = getOldState();
		}
	}
}
