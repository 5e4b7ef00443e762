/*
 * A window-element resource that adds one fixed command module to the command console when it is
 * created and removes the same module when it is disposed. The commands therefore exist only
 * between those two calls, and the pairing holds only if create comes before dispose.
 */
package org.alrania.integration.client.ui.admin.component.controlpanel;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.cli.CommandModule;
import org.alrania.cli.ui.CommandConsole;

final class CommandActivator extends AbstractWindowElementResource {

	private final CommandConsole console;
	private final CommandModule commands;

	public CommandActivator(CommandConsole console, CommandModule commands) {
		this.console = console;
		this.commands = commands;
	}

	public void create(WindowElement element) {
		console.addCommand(commands);
	}

	public void dispose(WindowElement element) {
		console.removeCommand(commands);
	}

}
