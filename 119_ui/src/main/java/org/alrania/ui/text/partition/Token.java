package org.alrania.ui.text.partition;

/**
 * A token. <br>
 *
 */
public interface Token
{
    /**
     * Together with offset(), gives a partition's extent: from offset to offset plus lexeme
     * length.
     */
    String lexeme();

    /**
     * @return The 0-based offset.
     */
    int offset();

    /** Returns whether this token matches the text at the given offset,
     *  taking the matched text as its lexeme if so. */
    boolean matches(String text, int offset);

    boolean isWhitespace();
}
