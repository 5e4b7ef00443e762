package org.alrania.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * {@code ShowHideAction} is an {@code Action} that shows or hides something.
 *
 */
@SuppressWarnings( "serial" )
public abstract class ShowHideAction extends AbstractAction
{
	/**
	 * The label names the next step. While showing, the label is "<< name", meaning a click hides.
	 */
	private final static String SHOW_SYMBOL = " >>";
	private final static String HIDE_SYMBOL = "<< ";

	private final String name;
	private boolean showing;

	/**
	 * Constructor.
	 *
	 * @param name name
	 */
	public ShowHideAction( String name )
	{
		this( name, true );
	}

	/**
	 * Constructor.
	 *
	 * @param name name
	 * @param showing showing
	 */
	public ShowHideAction( String name, boolean showing )
	{
		// The initial label must match the initial state. For example, "Details" with showing true
		// starts as "<< Details".
		super( showing ? getNameWhenShowing( name ) : getNameWhenHiding( name ) );
		this.name = name;
		this.showing = showing;
	}

	@Override
	public final void actionPerformed( ActionEvent evt )
	{
		if( showing )
		{
			goToHiddenState();
		}
		else
		{
			goToShowingState();
		}
	}

	private void goToHiddenState()
	{
		putValue( NAME, getNameWhenHiding( name ) );
		hide();
		// The flag changes only after hide() returns, so hide() still sees isShowing() as true.
		showing = false;
	}

	private void goToShowingState()
	{
		putValue( NAME, getNameWhenShowing( name ) );
		show();
		// The flag changes only after show() returns, so show() still sees isShowing() as false.
		showing = true;
	}

	/**
	 * Sets the visibility state. If {@code showing} is set to {@code true},
	 * {@link #show()} is called. Otherwise {@link #hide()} is called.
	 *
	 * @param showing showing
	 */
	public final void setShowing( boolean showing )
	{
		// Setting the current state again is a no-op, so show() or hide() is never called twice in
		// a row.
		if( this.showing == showing )
		{
			return;
		}
		else if( showing )
		{
			goToShowingState();
		}
		else
		{
			goToHiddenState();
		}
	}
	
	/**
	 * Returns {@code true} if the action is in the "showing" state. The
	 * "showing" state usually corresponds to the "hide" action description.
	 * <p>
	 * E.g. For <tt>ShowHideAction &quot;Foo&quot;</tt>, the function returns
	 * {@code true} if the action is in the "hiding" state.
	 * 
	 * @return {@code true}, if in the "showing" state; {@code false}, otherwise
	 */
	public final boolean isShowing()
	{
		return showing;
	}

	/**
	 * Hides something.
	 */
	protected abstract void hide();

	/**
	 * Shows something.
	 */
	protected abstract void show();

	private static String getNameWhenShowing( String name )
	{
		// Example: "Foo" becomes "<< Foo".
		return HIDE_SYMBOL + name;
	}

	private static String getNameWhenHiding( String name )
	{
		// Example: "Foo" becomes "Foo >>".
		return name + SHOW_SYMBOL;
	}
}
