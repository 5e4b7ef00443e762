/*
 * Builds a GUID pattern of five hex groups in either letter case, with no anchors, so the caller
 * chooses whole or partial matching.
 */
package org.alrania.string;

public final class RegexUtils {

    private static final String HEX = "[0-9a-fA-F]";

    /**
     * Returns a regular expression, without capturing groups, for a GUID such as
     * "0f8fad5b-d9cb-469f-a165-70867728950e".
     */
    public static String guidRegex() {
        return HEX + "{8}-" + HEX + "{4}-" + HEX + "{4}-" + HEX + "{4}-" + HEX + "{12}";
    }

    private RegexUtils() {
    }
}
