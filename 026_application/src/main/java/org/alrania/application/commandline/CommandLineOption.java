/*
 * Describes one option by its short and long names, help text, whether it takes an argument and
 * whether it must appear, and receives that argument after parsing.
 */
package org.alrania.application.commandline;

/**
 * One option the {@link CommandLineParser} accepts, given as -name or --longName.
 */
public interface CommandLineOption {

    String getName();

    String getLongName();

    String getDescription();

    boolean hasArgument();

    boolean isRequired();

    /**
     * Called when the option is on the command line, with its argument, or null when it takes none.
     */
    void handleArgument(String argument) throws CommandLineOptionException;
}
