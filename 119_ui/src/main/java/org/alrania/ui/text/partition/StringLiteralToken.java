/*
 * Matches a string literal opened by a double or single quote and closed by the next unescaped
 * quote of the same kind. An unclosed literal runs to the end of input.
 */
package org.alrania.ui.text.partition;

public class StringLiteralToken implements Token {

    private String lexeme;
    private int offset;

    @Override
    public String lexeme() {
        return lexeme;
    }

    @Override
    public int offset() {
        return offset;
    }

    @Override
    public boolean isWhitespace() {
        return false;
    }

    @Override
    public boolean matches(String input, int offset) {
        // The offset must lie inside the input, because charAt is called before any length check.
        char c = input.charAt(offset);
        if (c != '"' && c != '\'') {
            return false;
        }

        lexeme = extractLexeme(input, offset + 1, c);
        this.offset = offset;
        return true;
    }

    private String extractLexeme(String input, int contentStart, char delim) {
        boolean escaped = false;

        for (int i = contentStart, len = input.length(); i < len; i++) {
            char c = input.charAt(i);
            if (c == delim) {
                if (escaped) {
                    escaped = false;
                }
                else {
                    return input.substring(contentStart - 1, i + 1);
                }
            }
            else if (c == '\\') {
                // Backslashes toggle the escape state, so an even run cancels out; in the content
                // a\\" the second backslash resets the state and the quote closes the literal.
                escaped = !escaped;
            }
            else {
                escaped = false;
            }
        }

        return input.substring(contentStart - 1);
    }

    @Override
    public String toString() {
        return lexeme + " @" + offset;
    }
}
