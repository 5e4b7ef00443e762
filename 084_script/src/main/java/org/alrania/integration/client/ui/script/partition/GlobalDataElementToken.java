/*
 * Recognizes a global data element reference: a character GlobalDE accepts as a marker, followed
 * by at least one character that is neither whitespace nor one of the operator, bracket, separator
 * or quote characters listed in isValid. matches stores the lexeme and offset of its last attempt,
 * and lexeme and offset return them, so the result must be read right after matches on this
 * instance.
 */
package org.alrania.integration.client.ui.script.partition;

import org.alrania.integration.dataelement.GlobalDE;
import org.alrania.ui.text.partition.Token;

public class GlobalDataElementToken implements Token {

    private String lexeme;
    private int offset = -1;

    public boolean isWhitespace() {
        return false;
    }

    public String lexeme() {
        return lexeme;
    }

    public boolean matches(String input, int offset) {
        if (GlobalDE.isMarker(input.charAt(offset))) {
            int endPosition = getEndOffset(input, offset);
            // The marker alone is not enough: a marker at 4 followed by abc+ gives end 8 and a
            // lexeme of length 4, while a marker followed directly by + gives end 5 and fails.
            if (endPosition - offset > 1) {
                this.offset = offset;
                lexeme = input.substring(offset, endPosition);
                return true;
            }
        }
        this.offset = -1;
        lexeme = null;
        return false;
    }

    public int offset() {
        return offset;
    }

    private int getEndOffset(String input, int offset) {
        int position = offset + 1;
        int length = input.length();
        for (; position < length; ++position) {
            if (!isValid(input.charAt(position))) {
                break;
            }
        }
        return position;
    }

    private static boolean isValid(char ch) {
        switch (ch) {
        case '!':
        case '&':
        case '|':
        case '+':
        case '-':
        case '*':
        case '/':
        case '<':
        case '>':
        case '=':
        case '^':
        case '[':
        case ']':
        case '{':
        case '}':
        case '(':
        case ')':
        case ';':
        case ',':
        case '\'':
        case '\"':
            return false;
        default:
            return Character.isWhitespace(ch) == false;
        }
    }

    @Override
    public String toString() {
        return lexeme + " @" + offset;
    }
}
