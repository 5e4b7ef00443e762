/*
 * Matches text that opens with a start delimiter and runs through the next end delimiter, or to
 * the end of input if none follows. The lexeme includes both delimiters.
 */
package org.alrania.ui.text.partition;

public class StartEndBoundaryToken implements Token {

    private final String startDelim;
    private final int startLength;
    private final String endDelim;
    private final int endLength;
    private String lexeme;
    private int offset;

    public StartEndBoundaryToken(String startDelim, String endDelim) {
        this.startDelim = startDelim;
        startLength = startDelim.length();
        this.endDelim = endDelim;
        endLength = endDelim.length();
    }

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
        if (input.length() - offset >= startLength &&
                input.substring(offset, offset + startLength).equals(startDelim)) {
            lexeme = extractLexeme(input, offset + startLength);
            this.offset = offset;
            return true;
        }
        lexeme = null;
        this.offset = -1;
        return false;
    }

    private String extractLexeme(String input, int fromOffset) {
        int i = input.indexOf(endDelim, fromOffset);
        return i == -1 ? input.substring(fromOffset - startLength)
                       : input.substring(fromOffset - startLength, i + endLength);
    }

    @Override
    public String toString() {
        return lexeme() + " @" + offset();
    }
}
