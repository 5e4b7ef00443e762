/*
 * Matches any one of a fixed set of strings at a given position. It can ignore letter case and can
 * require that no identifier character follows the match. A successful match records the matched
 * value and its position; a failed one clears both.
 */
package org.alrania.ui.text.partition;

import java.util.Collection;

public class OneOfToken implements Token {

    private final String[] values; // no defensive copy, beware
    private final boolean caseSensitive;
    private final boolean wholeWord;
    private String lexeme;
    /**
     * -1 until a match succeeds, and set to -1 again after a failed one.
     */
    private int offset;

    public OneOfToken(String[] values, boolean caseSensitive) {
        this(values, caseSensitive, false);
    }

    public OneOfToken(String[] values, boolean caseSensitive, boolean wholeWord) {
        this.values = values;
        this.caseSensitive = caseSensitive;
        this.wholeWord = wholeWord;
        offset = -1;
    }

    public OneOfToken(Collection<String> values, boolean caseSensitive) {
        this(values.toArray(new String[values.size()]), caseSensitive);
    }

    public OneOfToken(Collection<String> values, boolean caseSensitive, boolean wholeWord) {
        this(values.toArray(new String[values.size()]), caseSensitive, wholeWord);
    }

    @Override
    public String lexeme() {
        return lexeme;
    }

    @Override
    public final int offset() {
        return offset;
    }

    @Override
    public final boolean isWhitespace() {
        return false;
    }

    @Override
    public final boolean matches(String input, int offset) {
        // Values are tried in array order and the first that fits wins. With "in" listed before
        // "int" and wholeWord set, input "int x" rejects "in" because 't' follows it, then accepts
        // "int" because a space follows.
        for (String value : values) {
            // Values longer than the remaining input are skipped, so the substring cannot run past
            // the end.
            if (input.length() - offset >= value.length()) {
                String substring = input.substring(offset, offset + value.length());
                if ((caseSensitive ? substring.equals(value) : substring.equalsIgnoreCase(value)) &&
                        (!wholeWord || checkWordBoundary(input, offset, value))) {
                    // The lexeme is the listed value, not the input text, so a case-insensitive
                    // match of "TRUE" records "true".
                    lexeme = value;
                    this.offset = offset;
                    return true;
                }
            }
        }

        lexeme = null;
        this.offset = -1;
        return false;
    }

    private boolean checkWordBoundary(String input, int offset, String value) {
        int end = offset + value.length();
        // The end of input counts as a word boundary.
        if (end == input.length()) {
            return true;
        }
        char c = input.charAt(end);
        return !Character.isJavaIdentifierStart(c) && !Character.isJavaIdentifierPart(c);
    }

    @Override
    public final String toString() {
        return lexeme() + " @" + offset();
    }
}
