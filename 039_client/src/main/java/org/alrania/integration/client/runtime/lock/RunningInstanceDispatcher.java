/*
 * Handles the "to_front" command that a newly started process sends to the running instance.
 * Forwarded arguments are parsed into the platform and processed by the file-input handler. The
 * active window is then raised, and an "OK" result is returned.
 */
package org.alrania.integration.client.runtime.lock;

import javax.swing.JFrame;

import org.alrania.application.commandline.CommandLineParsingException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.runtime.ClientPlatform;
import org.alrania.integration.client.runtime.FileInputArgumentHandler;
import org.alrania.ui.util.UiUtils;
import org.alrania.util.kongaprotocol.KongaCommandResult;
import org.alrania.util.net.Command;
import org.alrania.util.net.CommandHandler;
import org.alrania.util.net.CommandResult;

final class RunningInstanceDispatcher implements CommandHandler {

	private final FileInputArgumentHandler argHandler;

	public RunningInstanceDispatcher(FileInputArgumentHandler argHandler) {
		this.argHandler = argHandler;
	}

	@Override
	public CommandResult handleCommand(Command command) {
		String[] args = command.getArguments().toArray();
		// With no arguments the parse step is skipped, and the call only raises the window.
		if (args.length > 0) {
			handleArguments(args);
		}

		JFrame activeFrame = UiUtils.getActiveFrame();
		if (activeFrame != null) {
			activeFrame.toFront();
		}

		// The reply is "OK" whatever happened while handling the arguments.
		KongaCommandResult commandResult = new KongaCommandResult("to_front");
		commandResult.addReturnValue("OK");

		return commandResult;
	}

	private void handleArguments(String[] args) {
		// process runs only after a successful parse. A parse error is logged, and the window is
		// still brought to the front.
		try {
			ClientPlatform.parseCommandLineArguments(args);
			argHandler.process();

		} catch (CommandLineParsingException e) {
			ErrorLog.attention(this, "Failed to parse the command-line arguments.", e);
		}
	}

}
