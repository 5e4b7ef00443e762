/*
 * Drives CommandLineParser with options that either record their argument or refuse it
 * non-fatally. The tests cover lookup by short and long names, a refusal that leaves the other
 * options handled, and the two syntax errors that Commons CLI rejects.
 */
package org.alrania.application.commandline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class CommandLineParserTest {

    /**
     * With refuse set, handleArgument always throws a non-fatal exception before storing anything,
     * so value stays null.
     */
    private static final class RecordingOption extends AbstractCommandLineOption {
        String value;
        private final boolean refuse;

        RecordingOption(String name, String longName, boolean refuse) {
            super(name, longName, "test option", true, false);
            this.refuse = refuse;
        }

        @Override
        public void handleArgument(String argument) throws CommandLineOptionException {
            if (refuse) {
                throw new CommandLineOptionException("Invalid value of -" + getName() + ": " + argument, false);
            }
            value = argument;
        }
    }

    @Test
    public void optionsGetTheirArgumentsByShortOrLongName() throws Exception {
        RecordingOption view = new RecordingOption("v", "view", false);
        RecordingOption pack = new RecordingOption("jp", "jitterpak", true);
        RecordingOption dir = new RecordingOption("d", "applicationDirectory", false);
        CommandLineParser parser = new CommandLineParser(Arrays.<CommandLineOption>asList(view, pack, dir));

        // The jitterpak option refuses its value without failing the parsing; -v is still handled.
        parser.parse(new String[] {"-jp", "missing.jpk", "--view", "projects", "-d", "/tmp/app"});

        // Handling follows the list order view, pack, dir, not the order on the command line. The
        // refusal from pack is only logged, so dir still receives /tmp/app.
        assertEquals("projects", view.value);
        assertEquals("/tmp/app", dir.value);
        assertNull(pack.value);
    }

    @Test
    public void unknownOptionAndMissingArgumentAreRefused() {
        CommandLineParser parser = new CommandLineParser(
                Arrays.<CommandLineOption>asList(new RecordingOption("v", "view", false)));
        // "-x" is unknown to the parser, and "-v" alone lacks the argument the option needs; both
        // must end in CommandLineParsingException.
        for (String[] args : new String[][] {{"-x", "1"}, {"-v"}}) {
            try {
                parser.parse(args);
                fail("accepted " + Arrays.toString(args));
            } catch (CommandLineParsingException expected) {
                // refused
            }
        }
    }
}
