/*
 * Checks isInString, which tells whether a position in a script lies inside a double-quoted
 * literal, including escaped quotes, escaped letters and positions past the end.
 */
package com.alrania.integration.client.ui.script.fcn.db.sql;

import static com.alrania.integration.client.ui.script.fcn.db.sql.StringDetector.isInString;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringDetectorTest {

    @Test
    public void caretPositionsInsideAndOutsideSqlLiterals() {
        String script = "\"SELECT * FROM t WHERE a = \\\"x\\\"\" + $id";
        // Position 0 is the opening quote itself and counts as outside; position 1, the S, is
        // inside.
        assertFalse(isInString(script, 0));
        assertTrue(isInString(script, 1));
        // Escaped quotes inside the literal do not close it.
        assertTrue(isInString(script, script.indexOf("x")));
        assertFalse(isInString(script, script.indexOf("+")));
        // A position beyond the end of the script gives false rather than an error.
        assertFalse(isInString(script, script.length() + 5));
    }

    @Test
    public void literalWithAnEscapedLetterClosesAtItsQuote() {
        String script = "\"a\\nb\" + $id";
        // The escaped n must not take the closing quote with it, so the plus after the literal is
        // outside.
        assertFalse(isInString(script, script.indexOf("+")));
    }
}
