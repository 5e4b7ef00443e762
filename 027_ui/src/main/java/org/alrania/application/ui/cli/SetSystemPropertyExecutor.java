/*
 * Sets JVM system properties from a single argument parsed in java.util.Properties format, so
 * "a.b=1" sets a.b to 1. Any other argument count does nothing, and a read failure is rethrown as
 * a CommandException.
 */
package org.alrania.application.ui.cli;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;

public final class SetSystemPropertyExecutor implements CommandExecutor
{

	public void execute( final String[] args ) throws CommandException
	{
		if ( args.length == 1 )
		{
			try
			{
				final StringReader reader = new StringReader( args[0] );
				final Properties properties = new Properties();
				properties.load( reader );
				// Every key the text defines is copied, and a later line with the same key
				// overrides an earlier one during load.
				for ( final String name : properties.stringPropertyNames() )
				{
					System.setProperty( name, properties.getProperty( name ) );
				}
			}
			catch ( final IOException e )
			{
				throw new CommandException( e );
			}
		}
	}
}
