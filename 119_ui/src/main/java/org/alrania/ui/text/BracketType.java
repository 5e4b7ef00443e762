/*
 * Pairs each bracket kind with its opening and closing character, fixed when the constant is built
 * and read back through the two getters; there are three kinds: round, square and curly.
 */
package org.alrania.ui.text;

/**
 * The kinds of brackets that a BracketMatcher pairs up.
 */
public enum BracketType {

    PARENTHESES('(', ')'),
    SQUARE_BRACKETS('[', ']'),
    CURLY_BRACES('{', '}');

    private final char opening;
    private final char closing;

    private BracketType(char opening, char closing) {
        this.opening = opening;
        this.closing = closing;
    }

    public char getOpening() {
        return opening;
    }

    public char getClosing() {
        return closing;
    }
}
