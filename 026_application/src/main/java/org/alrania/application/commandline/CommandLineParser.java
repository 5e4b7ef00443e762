/*
 * Turns each option into an Apache Commons CLI Option and lets DefaultParser check the arguments
 * against them. It then calls handleArgument on every option that was given. Syntax errors and
 * fatal refusals both end the call as CommandLineParsingException. Non-fatal refusals go to the
 * error log, so later options still run. The CLI options are rebuilt from the list on every call
 * to parse.
 */
package org.alrania.application.commandline;

import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.alrania.application.errorlog.ErrorLog;

/**
 * Parses the program's arguments against its options and hands each given option its argument,
 * in the order of the options list.
 */
public final class CommandLineParser {

    private final List<CommandLineOption> options;

    public CommandLineParser(List<CommandLineOption> options) {
        this.options = options;
    }

    public void parse(String[] args) throws CommandLineParsingException {
        CommandLine commandLine;
        try {
            // DefaultParser raises ParseException for an unknown option, a missing argument and an
            // absent required option.
            commandLine = new DefaultParser().parse(toCliOptions(), args);
        } catch (ParseException e) {
            throw new CommandLineParsingException(e.getMessage(), e);
        }
        for (CommandLineOption option : options) {
            // Looking up the short name also finds an option given by its long name, because both
            // belong to one CLI Option. getOptionValue returns null for an option without an
            // argument.
            if (commandLine.hasOption(option.getName())) {
                handle(option, commandLine.getOptionValue(option.getName()));
            }
        }
    }

    private static void handle(CommandLineOption option, String argument) throws CommandLineParsingException {
        try {
            option.handleArgument(argument);
        } catch (CommandLineOptionException e) {
            if (e.isFatal()) {
                throw new CommandLineParsingException(e.getMessage(), e);
            }
            ErrorLog.log(CommandLineParser.class, e.getMessage(), e);
        }
    }

    private Options toCliOptions() {
        Options cliOptions = new Options();
        for (CommandLineOption option : options) {
            cliOptions.addOption(Option.builder(option.getName())
                    .longOpt(option.getLongName())
                    .desc(option.getDescription())
                    .hasArg(option.hasArgument())
                    .required(option.isRequired())
                    .build());
        }
        return cliOptions;
    }
}
