/*
 * Gives the delimiter text stored in a CROM extension for a text structure. Tab, ASCII one and
 * newline become two-character backslash escapes such as backslash-t, any other delimiter becomes
 * its toString, and null becomes an empty string.
 */
package org.alrania.integration.client.mapping.text;

import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.FieldDelimiter;

final class Utils {

    public static String getDelimiterString(TextStructure structure) {
        FieldDelimiter delim = structure.getDelimiter();
        if (delim == FieldDelimiter.TAB) {
            return "\\t";
        }
        if (delim == FieldDelimiter.ASCII_ONE) {
            return "\\1";
        }
        if (delim == FieldDelimiter.NEW_LINE) {
            return "\\n";
        }
        return delim == null ? "" : delim.toString();
    }

    private Utils() {
    }
}
