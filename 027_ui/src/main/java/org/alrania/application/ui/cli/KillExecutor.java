/*
 * Ends the JVM at once with exit status 0 and ignores any arguments.
 */
package org.alrania.application.ui.cli;

import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;

final class KillExecutor implements CommandExecutor
{

	public void execute( final String[] args ) throws CommandException
	{
		System.exit( 0 );
	}
}
