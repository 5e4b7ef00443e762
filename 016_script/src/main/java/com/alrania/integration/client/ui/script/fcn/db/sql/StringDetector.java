/*
 * Reports whether a caret position lies inside a double-quoted string literal by scanning the text
 * from the start and toggling a flag on each unescaped double quote.
 */
package com.alrania.integration.client.ui.script.fcn.db.sql;

import java.util.StringTokenizer;

final class StringDetector {

    public static boolean isInString(String text, int position) {
        // A caret at the very start is always outside any string.
        if (position == 0) {
            return false;
        }
        boolean inQuote = false;
        boolean inEscape = false;
        int offset = 0;
        // Returns each backslash and double quote as a one-character token, so only those
        // characters change state.
        StringTokenizer st = new StringTokenizer(text, "\\\"", true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            char c = token.charAt(0);
            switch (c) {
            case '"':
                if (!inEscape) {
                    inQuote = !inQuote;
                } else {
                    inEscape = false;
                }
                break;
            case '\\':
                // Pairs of backslashes cancel, so a quote after an even number of backslashes
                // still toggles.
                inEscape = !inEscape;
                break;
            default:
                inEscape = false;
                break;
            }
            offset += token.length();
            // Answers with the state after the first token that reaches the position; tokens other
            // than quotes do not change it, so this equals the state after position characters.
            // Example: for "abc" in quotes, position 4 is inside and 5 is outside.
            if (offset >= position) {
                return inQuote;
            }
        }
        // Reached only when position is beyond the text, including empty text.
        return false;
    }

    private StringDetector() {}

}
