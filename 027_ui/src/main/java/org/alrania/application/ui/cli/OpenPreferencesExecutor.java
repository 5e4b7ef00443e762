/*
 * Opens the preferences view by running a ViewPreferencesAction through ActionUtils. When
 * arguments are present, the whole array is set as the action's initial path. Without arguments,
 * setInitialPath is not called at all.
 */
package org.alrania.application.ui.cli;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.ViewPreferencesAction;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.ui.action.ActionUtils;

final class OpenPreferencesExecutor implements CommandExecutor
{
	private final ApplicationWindow appWin;

	public OpenPreferencesExecutor( final ApplicationWindow appWindow )
	{
		appWin = appWindow;
	}

	public void execute( final String[] args ) throws CommandException
	{
		final ViewPreferencesAction action = new ViewPreferencesAction( appWin );

		if ( args.length > 0 )
		{
			action.setInitialPath( args );
		}

		ActionUtils.run( action, this, "prefs" );
	}
}
