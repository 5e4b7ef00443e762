/*
 * Template for commands that act on the most recent logged error. execute fetches
 * ErrorLog.lastError and passes it to the subclass's handle, or shows a non-blocking info alert
 * when nothing has been logged. The command arguments are ignored.
 */
package org.alrania.application.ui.cli;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;

abstract class AbstractLastErrorExecutor implements CommandExecutor
{
	public final void execute( final String[] args ) throws CommandException
	{
		final ErrorLogEntry entry = ErrorLog.lastError();

		if ( entry != null )
		{
			handle( entry );
		}
		else
		{
			NonBlockingAlert.info( "No errors have been reported.", "No errors" );
		}
	}

	protected abstract void handle( ErrorLogEntry entry );
}
