/*
 * Checks and repairs field and segment names against one character rule. isFieldNameIllegal and
 * replaceIllegalCharacters share that rule through the two private character tests.
 * Character.isLetter accepts any Unicode letter, not only ASCII.
 */
package org.alrania.integration.data.structure.text;

/**
 * Rules for the names of text structure fields and segments. The names become element names of
 * the structure's XML form and path steps in scripts, so a name starts with a letter or an
 * underscore and goes on with letters, digits and underscores.
 */
public final class TextStructureNameUtils {

    /**
     * True for a null or empty name, and for a name with any character outside the rule above.
     */
    public static boolean isFieldNameIllegal(String name) {
        if (name == null || name.isEmpty() || !isLegalStart(name.charAt(0))) {
            return true;
        }
        for (int i = 1; i < name.length(); ++i) {
            if (!isLegalPart(name.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every illegal character becomes an underscore, and a name that starts with a digit gets an
     * underscore in front: "1st name" becomes "_1st_name".
     */
    public static String replaceIllegalCharacters(String name) {
        // A null name throws here. The capacity of length + 1 covers the single underscore that
        // may be put in front.
        StringBuilder result = new StringBuilder(name.length() + 1);
        // The empty check guards charAt(0). An empty name comes back empty, and isFieldNameIllegal
        // still rejects it.
        if (!name.isEmpty() && Character.isDigit(name.charAt(0))) {
            result.append('_');
        }
        for (int i = 0; i < name.length(); ++i) {
            char c = name.charAt(i);
            // The first character needs no start check of its own: a leading digit already has its
            // underscore in front, and any other illegal start character also fails isLegalPart.
            // So every non-empty result passes isFieldNameIllegal.
            result.append(isLegalPart(c) ? c : '_');
        }
        return result.toString();
    }

    private static boolean isLegalStart(char c) {
        return c == '_' || Character.isLetter(c);
    }

    private static boolean isLegalPart(char c) {
        return c == '_' || Character.isLetterOrDigit(c);
    }

    private TextStructureNameUtils() {
    }
}
