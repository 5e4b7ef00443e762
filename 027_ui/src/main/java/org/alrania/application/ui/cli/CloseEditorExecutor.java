/*
 * Closes editors through the window's editor service. With no argument it closes the active
 * editor, with "all" it closes every editor, and with "others" it closes every editor except the
 * active one. The service is looked up afresh on each call.
 */
package org.alrania.application.ui.cli;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;

final class CloseEditorExecutor implements CommandExecutor
{
	private final ApplicationWindow appWin;

	public CloseEditorExecutor( final ApplicationWindow appWin )
	{
		this.appWin = appWin;
	}

	public void execute( final String[] args ) throws CommandException
	{
		switch ( args.length )
		{
			case 0:
				closeActiveEditor();
				break;
			case 1:
				final String name = args[ 0 ];
				// The names are matched exactly and case-sensitively, so "All" does nothing.
				if ( "all".equals( name ) )
				{
					appWin.getEditorService().closeAllEditors();
				}
				else if ( "others".equals( name ) )
				{
					closeOtherEditors();
				}
				// Any other single name, and two or more arguments, fall through without any
				// effect.
				break;
		}
	}

	private void closeActiveEditor()
	{
		final Editor editor = appWin.getEditorService().getActiveEditor();
		// With no active editor there is nothing to close, so the call is skipped.
		if ( editor != null )
		{
			appWin.getEditorService().closeEditor( editor );
		}
	}

	private void closeOtherEditors()
	{
		final Editor editor = appWin.getEditorService().getActiveEditor();
		// "others" needs an active editor to keep; without one, nothing is closed.
		if ( editor != null )
		{
			appWin.getEditorService().closeOtherEditors( editor );
		}
	}
}
