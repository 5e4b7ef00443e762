package org.alrania.integration.data.script;

/**
 * Utilities for generating literal strings in syntax for scripts, contains
 * encoding/escape operations. Strs returned by these methods are string literal
 * values, ie including quote characters.
 */
public final class StringLiterals {

    /** Returns the given string treated as a string literal, escaped and double-quoted */
    public static String doubleQuoted(String string) {
        return create(string, "\"");
    }

    /** Returns the given string treated as a string literal, escaped and single-quoted */
    public static String singleQuoted(String string) {
        return create(string, "'");
    }

    /**
     * An empty string skips escaping and becomes just the two quote characters.
     */
    private static String create(String string, String escapeChar) {
        String str = string.isEmpty() ? string : escape(string, escapeChar);
        return escapeChar + str + escapeChar;
    }

    private static String escape(String string, String escapeChar) {
        // Backslashes must be doubled first, or the backslashes added before quotes would be
        // doubled again. Only the chosen quote is escaped, e.g. a"b double-quoted gives "a\"b".
        // Tabs become \t; newlines are left as they are.
        return string
            .replace("\\", "\\\\")
            .replace(escapeChar, "\\" + escapeChar)
            .replace("\t", "\\t");
    }

    private StringLiterals() {
    }

}
