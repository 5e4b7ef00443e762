/*
 * Wraps either the Commons CLI ParseException or a fatal CommandLineOptionException, keeping its
 * message and the original as cause.
 */
package org.alrania.application.commandline;

/**
 * The command line could not be parsed: an unknown option, a missing argument or required option,
 * or an option that refused its argument fatally.
 */
public class CommandLineParsingException extends Exception {

    public CommandLineParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
