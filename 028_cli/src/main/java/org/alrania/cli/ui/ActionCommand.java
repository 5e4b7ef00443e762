package org.alrania.cli.ui;

import javax.swing.Action;

import org.alrania.cli.Command;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.cli.NoArgumentCommand;
import org.alrania.ui.action.ActionUtils;

/**
 * Encapsulates an {@link Action} into a command.
 */
public final class ActionCommand implements Command {

	private final Command impl;

	/**
	 * Creates a new command for an action.
	 * 
	 * @param name
	 *            the command alias
	 * @param action
	 *            the action
	 */
	public ActionCommand(final String name, final Action action) {
		// Delegating to NoArgumentCommand supplies alias, syntax, completion and parsing; this
		// executor never reads its arguments.
		impl = new NoArgumentCommand(name, new CommandExecutor() {
            public void execute(final String[] arguments)
                    throws CommandException {
                // A disabled action is skipped with no feedback to the caller.
                if (action.isEnabled()) {
                    // The executor itself is passed as the source, together with the alias.
                    ActionUtils.run(action, this, name);
                }
            }
        });
	}

    public String getSyntax() {
        return impl.getSyntax();
    }

    public final CommandExecutor executor() {
        return impl.executor();
    }

    public String complete(final String input) {
        return impl.complete(input);
    }

    public final String[] parse(final String input) {
        return impl.parse(input);
	}
}
