/*
 * Builds the client's command set at construction. Each pattern string is turned into a command by
 * CommandFactory and bound to an executor, and several executors receive the window or its editor
 * service. The view command is built directly as a SingleArgumentCommand, and its executor reads
 * the window's view manager each time it runs.
 */
package org.alrania.application.ui.cli;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.cli.Command;
import org.alrania.cli.CommandExecutor;
import org.alrania.cli.CommandFactory;
import org.alrania.cli.DefaultCommandCollection;
import org.alrania.cli.SingleArgumentCommand;

/**
 * Collection of commands supported by the Alrania client.
 * 
 */
public final class ApplicationCommands extends DefaultCommandCollection
{
	private final ApplicationWindow appWin;

	/**
	 * Creates a collection of commands using the specified receiving object.
	 * 
	 * @param appWin
	 *            The object to which commands are sent
	 */
	public ApplicationCommands( final ApplicationWindow appWin )
	{
		super();

		this.appWin = appWin;

		add( CommandFactory.newCommand( "export errors to {clipboard|file} [{filename}]",
			new ExportErrorLogExecutor() ) );
		// The editor service is fetched once here, so the executor keeps this instance for the
		// life of the collection.
		add( CommandFactory.newCommand( "switch to {0}...", new SwitchToEditorExecutor( appWin
			.getEditorService() ) ) );
		add( CommandFactory.newCommand( "last error", new ShowLastErrorExecutor() ) );
		add( CommandFactory.newCommand( "copy last error", new CopyLastErrorExecutor() ) );
		add( CommandFactory.newCommand( "kill", new KillExecutor() ) );
		// CloseEditorExecutor gets the window itself and asks it for the editor service on every
		// call.
		add( CommandFactory.newCommand( "close [{0}]", new CloseEditorExecutor( appWin ) ) );
		add( CommandFactory.newCommand( "preferences [{0}]...", new OpenPreferencesExecutor(
			appWin ) ) );
		add( CommandFactory.newCommand( "set_sysprop {0}", new SetSystemPropertyExecutor() ) );
		add( switchView() );
	}

	private Command switchView()
	{
		return new SingleArgumentCommand( "view", new CommandExecutor()
		{
			public void execute( final String[] args )
			{
				// args[0] is the single argument of the view command; it is passed as the name of
				// the view to show.
				appWin.getViewManager().showView( args[ 0 ] );
			}
		} );
	}
}
