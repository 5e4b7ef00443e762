/*
 * Matches a name that starts with a Java identifier start character and continues over identifier
 * characters and path separators, as PathSeparator defines them. matches stores the last lexeme
 * and offset, or null and -1 on failure, for lexeme and offset to return.
 */
package org.alrania.integration.client.ui.script.partition;

import org.alrania.integration.structure.mapping.PathSeparator;
import org.alrania.ui.text.partition.Token;

class SourcePathToken implements Token {

    private String lexeme;
    private int offset;

    public String lexeme() {
        return lexeme;
    }

    public boolean isWhitespace() {
        return false;
    }

    public boolean matches(String input, int offset) {
        if (Character.isJavaIdentifierStart(input.charAt(offset))) {
            lexeme = input.substring(offset, getEndPosition(input, offset + 1));
            this.offset = offset;
            return true;
        }
        lexeme = null;
        this.offset = -1;
        return false;
    }

    public int offset() {
        return offset;
    }

    private int getEndPosition(String input, int fromPosition) {
        int length = input.length();
        for (int position = fromPosition; position < length; ++position) {
            char ch = input.charAt(position);
            // The first character that is neither ends the path; for example abc def yields abc,
            // and a name that runs to the end of input takes the rest.
            if (Character.isJavaIdentifierPart(ch) == false && PathSeparator.isSeparator(ch) == false) {
                return position;
            }
        }
        return input.length();
    }

    @Override
    public String toString() {
        return lexeme + " @" + offset;
    }
}
