/*
 * Matches plain text outside trans sections, from offset up to the next <trans> tag in any letter
 * case, or to the end of input.
 */
package org.alrania.integration.client.ui.script.partition;

import org.alrania.ui.text.partition.Token;

class NoCodeToken implements Token {

    private String lexeme;
    private int offset;

    public String lexeme() {
        return lexeme;
    }

    public boolean matches(String input, int offset) {
        String lowerCaseInput = input.toLowerCase();
        int nextTransTagPosition = lowerCaseInput.indexOf("<trans>", offset);
        // indexOf starting at offset never returns less than offset, so this fails only when a tag
        // starts right at offset; for example ab<TRANS> yields ab at 0 and no match at 2.
        if (nextTransTagPosition != -1 && nextTransTagPosition <= offset) {
            this.offset = -1;
            lexeme = null;
            return false;
        }
        this.offset = offset;
        lexeme = nextTransTagPosition >= 0
            ? input.substring(offset, nextTransTagPosition)
            : input.substring(offset);
        return true;
    }

    public int offset() {
        return offset;
    }

    public boolean isWhitespace() {
        return false;
    }

    @Override
    public String toString() {
        return lexeme + " @" + offset;
    }
}
