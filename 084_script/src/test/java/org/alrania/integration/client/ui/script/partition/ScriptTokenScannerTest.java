/*
 * Runs ScriptTokenScanner over short scripts and compares its tokens, written as "kind:lexeme",
 * with expected lists. The tests show that code is tokenized only between trans tags, unless the
 * scanner is told there are no tags.
 */
package org.alrania.integration.client.ui.script.partition;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.alrania.ui.text.partition.Token;
import org.junit.Test;

public class ScriptTokenScannerTest {

    /** Each non-blank token as "KIND:lexeme", read when it is returned. */
    private static List<String> scan(ScriptTokenScanner scanner) {
        List<String> tokens = new ArrayList<String>();
        for (Token t = scanner.next(); t != null; t = scanner.next()) {
            // Tokens are compared by identity with the shared Tokens constants; any kind not
            // listed here reads as "other".
            String kind = t == Tokens.NO_CODE ? "text" : t == Tokens.BEGIN_TRANS || t == Tokens.END_TRANS ? "tag"
                    : t == Tokens.GLOBAL_DATA_ELEMENT ? "de" : t == Tokens.SINGLE_LINE_COMMENT ? "comment"
                    : t == Tokens.STRING ? "string" : "other";
            // Whitespace-only tokens are dropped, so the lists show only visible text.
            if (!t.lexeme().trim().isEmpty()) {
                tokens.add(kind + ":" + t.lexeme().trim());
            }
        }
        return tokens;
    }

    @Test
    public void codeIsTokenizedOnlyInsideTransTags() {
        assertEquals("[text:x = 1, tag:<trans>, de:$count, other:=, other:1, other:;, comment:// note,"
                + " string:\"a\", tag:</trans>, text:tail]", scan(new ScriptTokenScanner(
                "x = 1 <trans>$count = 1; // note\n\"a\"</trans> tail")).toString());
        // Scripts without trans tags, such as formulas, are code throughout.
        assertEquals("[de:$count, other:=, string:\"a\"]",
                scan(new ScriptTokenScanner("$count = \"a\"", false)).toString());
    }

    @Test
    public void textWithoutTransTagStaysTextWhenRepositioned() {
        ScriptTokenScanner scanner = new ScriptTokenScanner("plain $text here");
        // Position 6 is just after "plain ", on the "$"; the rest still scans as one text token,
        // so the "$" is not read as a data element outside trans tags.
        scanner.setPosition(6);
        assertEquals("[text:$text here]", scan(scanner).toString());
    }
}
