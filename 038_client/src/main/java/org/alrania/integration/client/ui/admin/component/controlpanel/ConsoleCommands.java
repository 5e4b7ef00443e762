/*
 * Builds a command module with one console command per launcher. Each command is named after its
 * launcher's name in lower case, and executing it calls launch on that launcher.
 */
package org.alrania.integration.client.ui.admin.component.controlpanel;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import org.alrania.cli.Command;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.cli.CommandFactory;
import org.alrania.cli.CommandModule;
import org.alrania.integration.client.ui.admin.core.console.ConsoleLauncher;

final class ConsoleCommands {

	public static CommandModule build(Iterable<ConsoleLauncher> launchers) {
		CommandModule commands = new CommandModule();

		Function<ConsoleLauncher, Command> converter = new Converter();
		// Iterables.transform gives a lazy view, so Converter runs when the module iterates the
		// commands, not at this line.
		Iterable<Command> launcherCommands = Iterables.transform(launchers, converter);
		commands.addCommands(launcherCommands);

		return commands;
	}

	private ConsoleCommands() { }

	private static final class Converter implements Function<ConsoleLauncher, Command> {
		public Command apply(final ConsoleLauncher launcher) {
			// Command arguments are ignored. Two launchers whose names differ only in case produce
			// the same command name.
			Command command = CommandFactory.newCommand(launcher.getName().toLowerCase(),
					new CommandExecutor() {
						public void execute(String[] args) throws CommandException {
							launcher.launch();
						}
			});
			return command;
		}
	}

}
