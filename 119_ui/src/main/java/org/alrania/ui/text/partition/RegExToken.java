/*
 * Matches a regular expression at a given position and accepts only a match that begins exactly
 * there.
 */
package org.alrania.ui.text.partition;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExToken implements Token {

    private final Pattern pattern;
    private Matcher matcher;
    private String lexeme;
    private int offset;

    public RegExToken(String pattern) {
        this.pattern = Pattern.compile(pattern);
        offset = -1;
    }

    @Override
    public String lexeme() {
        return lexeme;
    }

    @Override
    public boolean isWhitespace() {
        return false;
    }

    @Override
    public boolean matches(String input, int offset) {
        // The pattern searches the whole remainder, and a match found later is rejected. For
        // example, "[0-9]+" on "ab12" at offset 0 finds "12" at index 2 and fails. A "^" in the
        // pattern anchors to the given offset, not to the start of the input.
        String remaining = input.substring(offset, input.length());
        matcher = pattern.matcher(remaining);
        if (matcher.find() && matcher.start() == 0) {
            this.offset = offset;
            lexeme = remaining.substring(0, matcher.end());
            return true;
        }
        this.offset = -1;
        lexeme = null;
        return false;
    }

    @Override
    public int offset() {
        return offset;
    }

    @Override
    public String toString() {
        return lexeme + " @" + offset;
    }
}
