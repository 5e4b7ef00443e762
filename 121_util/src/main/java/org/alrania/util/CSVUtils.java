/*
 * Quotes a value as one CSV field when it holds the separator, a double quote or a line break.
 */
package org.alrania.util;

/**
 * CSV text helpers.
 */
public final class CSVUtils {

    /**
     * Returns the value as one CSV field: a value holding the separator, a double quote or a line
     * break is wrapped in double quotes, with each of its double quotes doubled; any other value
     * is returned as it is.
     */
    public static String getValidCSVString(final String value, final String separator) {
        if (value == null) {
            return null;
        }
        if (!value.contains(separator) && value.indexOf('"') < 0 && value.indexOf('\n') < 0
                && value.indexOf('\r') < 0) {
            return value;
        }
        // Doubling the inner quotes lets a reader tell them from the closing quote: with "," the
        // value say "hi" becomes "say ""hi""".
        return '"' + value.replace("\"", "\"\"") + '"';
    }

    private CSVUtils() {
    }
}
