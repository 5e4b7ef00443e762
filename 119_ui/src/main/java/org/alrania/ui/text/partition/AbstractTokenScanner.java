/*
 * Scans a string one token at a time from a position that callers can move. At each step it tries
 * the candidate tokens supplied by the subclass in order and advances past the first that matches.
 * Whitespace is either skipped or returned as a whitespace token.
 */
package org.alrania.ui.text.partition;

public abstract class AbstractTokenScanner implements TokenScanner {

    /**
     * Null means whitespace is skipped rather than returned.
     */
    private Token whitespaceToken;
    private String input;
    private int offset;
    private Token lastToken;

    public AbstractTokenScanner(String input) {
        this.input = input;
    }

    @Override
    public void setWhitespaceAware(boolean whitespaceAware) {
        whitespaceToken = whitespaceAware ? new WhitespaceToken() : null;
    }

    @Override
    public void setText(String text) {
        input = text;
    }

    @Override
    public void setPosition(int offset) {
        this.offset = offset;
    }

    protected final int getPosition() {
        return offset;
    }

    protected final Token getLastToken() {
        return lastToken;
    }

    @Override
    public Token next() {
        // Returns null at the end of input, when only whitespace remains, or when no candidate
        // matches at the current position; in the last case the position does not advance.
        if (offset >= input.length()) {
            return null;
        }

        if (whitespaceToken == null) { // skip whitespace
            while (Character.isWhitespace(input.charAt(offset))) {
                offset++;
                if (offset == input.length()) {
                    return null;
                }
            }
        }
        else {
            if (whitespaceToken.matches(input, offset)) {
                offset += whitespaceToken.lexeme().length();
                lastToken = whitespaceToken;
                return whitespaceToken;
            }
        }

        // The order of getPossibleTokens decides ties, because the first match wins rather than
        // the longest; with "=" listed before "==", the input "==" scans as two "=" tokens.
        for (Token token : getPossibleTokens()) {
            if (token.matches(input, offset)) {
                lastToken = token;
                offset += token.lexeme().length();
                return token;
            }
        }

        return null;
    }

    protected abstract Token[] getPossibleTokens();

    protected final String getInput() {
        return input;
    }
}
