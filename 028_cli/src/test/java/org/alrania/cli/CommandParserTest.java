/*
 * Each test builds a parser from a syntax string and checks what parse returns: the argument
 * values in order, or null when the input does not match.
 */
package org.alrania.cli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The command syntax: literals match whole words in any case, arguments may be quoted, optional
 * or repeated, and a malformed syntax is refused.
 */
public class CommandParserTest {

    @Test
    public void optionalArgumentMayBeLeftOut() {
        // 'to clipboard' fills only where and yields one value, 'to file a.log' yields two, and a
        // missing required argument, a literal run into the next word, or an extra word yields
        // null.
        CommandParser parser = new CommandParser("export errors to {where} [{file}]");
        assertArrayEquals(new String[] { "clipboard" }, parser.parse("Export ERRORS to clipboard"));
        assertArrayEquals(new String[] { "file", "a.log" }, parser.parse("export errors to file a.log"));
        assertNull(parser.parse("export errors to"));
        assertNull(parser.parse("export errorsto file"));
        assertNull(parser.parse("export errors to file a.log extra"));
    }

    @Test
    public void quotedArgumentKeepsSpacesAndEscapedQuotes() {
        CommandParser parser = new CommandParser("open {file} {mode}");
        // The input here is open "my \"big\" file" ro: inside quotes a backslash-quote becomes a
        // plain quote and the spaces stay, giving two values.
        assertArrayEquals(new String[] { "my \"big\" file", "ro" }, parser.parse("open \"my \\\"big\\\" file\" ro"));
        assertNull(parser.parse("open \"never closed ro"));
    }

    @Test
    public void quotedArgumentKeepsAPathsBackslash() {
        CommandParser parser = new CommandParser("open {file} {mode}");
        // A backslash not followed by a quote is kept as it is, so the quoted C:\my dir comes back
        // with its backslash.
        assertArrayEquals(new String[] { "C:\\my dir", "ro" }, parser.parse("open \"C:\\my dir\" ro"));
    }

    @Test
    public void unclosedQuoteAtTheEndMatchesNothing() {
        assertNull(new CommandParser("open {file}").parse("open \"a b"));
    }

    @Test
    public void completionOffersTheRestOfTheLeadingLiterals() {
        CommandParser parser = new CommandParser("copy last error");
        // Completion returns the rest of the literal words after the typed prefix; a complete
        // command, or a prefix that matches no literal, gives null.
        assertEquals("py last error", parser.complete("co"));
        assertNull(parser.complete("copy last error"));
        assertNull(parser.complete("x"));
    }

    @Test(expected = InvalidSyntaxException.class)
    public void requiredArgumentAfterAnOptionalOneIsRefused() {
        // Syntax errors are raised when the parser is built: a required argument after an optional
        // one throws InvalidSyntaxException, as does an ellipsis followed by more syntax.
        new CommandParser("close [{a}] {b}");
    }

    @Test(expected = InvalidSyntaxException.class)
    public void ellipsisOnlyAtTheEnd() {
        new CommandParser("switch to {0}... now");
    }
}
