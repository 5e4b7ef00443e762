/*
 * Wraps Integer.parseInt so that any failure yields the caller's default instead of an exception.
 */
package org.alrania.lang;

/**
 * Lenient integer parsing.
 */
public final class IntParser {

    /**
     * @return the (trimmed) text as an int, or {@code defaultValue} if it is null, blank or not a
     *         number
     */
    public static int parse(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // parseInt accepts an optional sign and nothing else, so "+7" gives 7, while
            // "2147483648", "1e3" and empty text after trimming give the default.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private IntParser() {
        // static helpers only
    }
}
