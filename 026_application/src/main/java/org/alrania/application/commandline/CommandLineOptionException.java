/*
 * Carries a message and a fatal flag, which the parser reads to choose between stopping with a
 * parsing exception and logging the refusal.
 */
package org.alrania.application.commandline;

/**
 * An option refused its argument. A fatal one stops the parsing; any other is logged and the
 * remaining options are still handled.
 */
public class CommandLineOptionException extends Exception {

    private final boolean fatal;

    public CommandLineOptionException(String message, boolean fatal) {
        super(message);
        this.fatal = fatal;
    }

    public boolean isFatal() {
        return fatal;
    }
}
