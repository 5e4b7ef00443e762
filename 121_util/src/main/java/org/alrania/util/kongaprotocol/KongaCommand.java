/*
 * Immutable pair of a command name and its arguments. The constructor wraps the varargs in a
 * CommandArguments, which keeps its own copy of the array. toString joins the name and the
 * bracketed arguments: name "open" with "a" and "b" gives "open[a, b]".
 */
package org.alrania.util.kongaprotocol;

import org.alrania.util.net.Command;
import org.alrania.util.net.CommandArguments;

/**
 * A command of a {@link KongaRequest}.
 */
public final class KongaCommand implements Command {

    private final String name;
    private final CommandArguments arguments;

    public KongaCommand(String name, String... arguments) {
        this.name = name;
        this.arguments = new CommandArguments(arguments);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public CommandArguments getArguments() {
        return arguments;
    }

    @Override
    public String toString() {
        return name + arguments;
    }
}
