/*
 * Counts the net brace depth of a Swing document's text from its start up to a given offset, and
 * the script editor uses that depth as its number of indent tabs. The text is read into a reused
 * Segment and scanned with a cursor kept in fields. Helper scans step over line comments, block
 * comments and quoted text, so braces inside them are not counted. Because the segment and cursor
 * are shared fields, one instance must not run two scans at once.
 */
package org.alrania.application.ui.groovy;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

final class IndentLevelCalculator {

    /**
     * Reused buffer filled by getText; scans read its array directly between offset and end index
     * instead of copying the text.
     */
    private final Segment segment = new Segment();

    private int pos;
    private int end;


    /**
     * Returns the depth of braces before the position, or -1 when getText rejects the position.
     * The cast needs an AbstractDocument. Example: for the text "a { b { c } " the result is 2 - 1
     * = 1.
     */
    public int getIndentAtPosition(final Document document, final int position) {
        try {
            final AbstractDocument doc = (AbstractDocument) document;
            doc.getText(0, position, segment);
            return countLevels();
        } catch (final BadLocationException ex) {
            return -1;
        }
    }

    private int countLevels() {
        int level = 0;

        pos = segment.offset;
        end = segment.getEndIndex();
        while (pos < end) {
            final char c = segment.array[pos];
            switch (c) {
                case '/':
                    // A slash in the last position cannot start a comment, so the look-ahead is
                    // skipped and pos stays inside the scanned range.
                    if (pos != end - 1) {
                        consumePossibleComment();
                    }
                    break;
                case '\"':
                case '\'':
                    consumeText(c);
                    break;
                case '{':
                    ++level;
                    break;
                case '}':
                    --level;
                    break;
                default:
                    break;
            }
            // Each helper leaves pos on the last character it consumed (closing quote, newline or
            // '/'), so this increment steps past it.
            ++pos;
        }

        return level;
    }

    private void consumePossibleComment() {
        ++pos;
        switch (segment.array[pos]) {
            case '/':
                moveToEndOfLine();
                break;
            case '*':
                ++pos;
                moveToEndOfBlockComment();
            default:
                break;
        }
    }

    private void moveToEndOfLine() {
        while ((pos < end) && (segment.array[pos] != '\n')) {
            ++pos;
        }
    }

    private void moveToEndOfBlockComment() {
        while (pos < (end - 1)) {
            if ((segment.array[pos] == '*') && (segment.array[pos + 1] == '/')) {
                ++pos;
                break;
            }
            ++pos;
        }
    }

    private void consumeText(final char quote) {
        ++pos;
        boolean isEscaped = false;
        while (pos < (end - 1)) {
            final char c = segment.array[pos];

            // A backslash toggles escaping, so two in a row cancel out and a quote after them
            // still ends the text.
            if (c == '\\') {
                isEscaped = !isEscaped;
            } else if ((c == quote) && !isEscaped){
                break;
            } else {
                isEscaped = false;
            }

            ++pos;
        }
    }
}
