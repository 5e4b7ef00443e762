/*
 * Connects a command producer to a CommandModule, so that typed text runs commands and Tab asks
 * the module for completions. The constructor registers a "?" help command, then gives the
 * producer a consumer and a completer. The consumer runs the trimmed input. Unknown-command and
 * error results are shown in a modal error dialog over the active window; any other result is
 * silent. Display and focus requests pass straight through to the producer.
 */
package org.alrania.cli.ui;

import com.google.common.base.Function;

import javax.swing.JOptionPane;

import org.alrania.cli.Command;
import org.alrania.cli.CommandModule;
import org.alrania.cli.Result;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.UiUtils;

/**
 * Text-based command interface.
 */
public final class CommandConsole implements UiProvider {

    private final CommandProducer producer;
	private CommandModule commands;

    /**
     * Constructor.
     * 
     * @param producer
     *            the {@link CommandProducer} for this console
     */
    public CommandConsole(final CommandProducer producer) {
        this.producer = producer;

        commands = new CommandModule();
		// helpCommand reads the commands field, so the module must be assigned first. The help
		// action keeps this same module, so commands added later also appear in its list.
		commands.addCommand(helpCommand());

        producer.setCommandConsumer(new Consumer());
        producer.setCompleter(new Completer());
    }

	private ActionCommand helpCommand() {
		return new ActionCommand("?", new ShowAvailableCommandsAction(
				commands));
	}

	/**
	 * Adds a command to the interface.
	 * 
	 * @param command the command
	 */
	public void addCommand(final Command command) {
		commands.addCommand(command);
	}

    /**
     * Removes a command from the interface.
     * 
     * @param command
     *            the command
     */
    public void removeCommand(final Command command) {
        commands.removeCommand(command);
    }

    public void decorate(final UiCanvas canvas) {
        producer.decorate(canvas);
    }

    public void requestFocus() {
        producer.requestFocus();
    }

    private final class Consumer implements Receiver<String> {

        public void handle(final String input) {
            // Only the trimmed text is executed, but the unknown-command message quotes the input
            // exactly as typed.
            final Result result = commands.execute(input.trim());
            switch (result) {
            case UNKNOWN_COMMAND:
                showError(
                        "I do not know what to do with the command\n\n" + input,
                        "Unknown Command");
                break;
            case ERROR:
                // The dialog text comes from the module's last recorded error.
                showError(commands.lastError().getMessage(), "Error");
                break;
            default:
                break;
            }
        }

        private void showError(final String message, final String title) {
            JOptionPane.showMessageDialog(UiUtils.getActiveWindow(), message, title, JOptionPane.ERROR_MESSAGE);
        }
    }

    private final class Completer implements Function<String, String> {

        public String apply(final String input) {
            return commands.complete(input);
        }
    }
}
