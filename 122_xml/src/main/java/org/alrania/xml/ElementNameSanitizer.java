package org.alrania.xml;

import org.apache.commons.lang.StringUtils;

/**
 * This class provides a utility method for creating an element name that
 * consists only of characters allowed in XML element names.
 * <p>
 * Use this class and the {@link #isValid} method to proactively validate
 * externally sourced XML element names.
 */
public final class ElementNameSanitizer {

    /**
     * Constant for null character.
     */
    private static final char NULL_CHAR = 0;

    /**
     * Character that replaces illegal characters, or the null character to
     * drop them.
     */
    private final char illegalCharReplacement;

    /**
     * @param element a string
     *
     * @return true if <tt>element</tt> is not empty and has same characters in
     * its equivalent sanitized form
     */
    public static boolean isValid(String element) {
        if (StringUtils.isEmpty(element)) {
            return false;
        }
        // In drop mode any illegal char shortens the result, so equality holds only when every
        // char was already legal.
        String clean = new ElementNameSanitizer(NULL_CHAR).getSanitizedName(element);
        return element.equals(clean);
    }

    /**
     * @param replacement a character to replace invalid characters in an
     * element name. Use '\0' to filter out invalid characters with no
     * replacement.
     */
    public ElementNameSanitizer(char replacement) {
        this.illegalCharReplacement = replacement;
    }

    /**
     * @param elementName a string to be sanitized
     *
     * @return a string of <tt>elementName</tt> that has invalid characters
     * replaced with the char given in this instance, or if no such char was
     * given, then those characters are omitted.
     */
    public String getSanitizedName(String elementName) {
        StringBuilder validName = new StringBuilder();
        boolean isFirst = true;
        // Works on UTF-16 chars; chars above U+FFFF come as surrogate halves, which no range
        // accepts, so they are dropped or replaced.
        for (char c : elementName.toCharArray()) {
            if ((isFirst)
                ? isValidStart(c)
                : isValidNonStart(c)) {
                validName.append(c);
            }
            else {
                // The null char can never be a replacement, so '\0' means drop. Example: "a b"
                // gives "a_b" with '_' and "ab" with '\0'.
                if (illegalCharReplacement != NULL_CHAR) {
                    validName.append(illegalCharReplacement);
                }
            }
            isFirst = (validName.length() == 0);
        }
        return validName.toString();
    }

    /**
     * Public so a single first char can be checked alone; ASCII letters, ':' and '_' plus the
     * listed Unicode blocks.
     */
    public static boolean isValidStart(char c) {
        return (inRange(c, 'A', 'Z')) ||
               (inRange(c, 'a', 'z')) || (c == ':') || (c == '_') ||
               (inRange(c, '\u00c0', '\u00d6')) ||
               (inRange(c, '\u00d8', '\u00f6')) ||
               (inRange(c, '\u00f8', '\u02ff')) ||
               (inRange(c, '\u0370', '\u037d')) ||
               (inRange(c, '\u037f', '\u1fff')) ||
               (inRange(c, '\u200c', '\u200d')) ||
               (inRange(c, '\u2070', '\u2187')) ||
               (inRange(c, '\u2c00', '\u2fef')) ||
               (inRange(c, '\u3001', '\ud7ff')) ||
               (inRange(c, '\uf900', '\ufdcf')) ||
               (inRange(c, '\ufdf0', '\ufffd'));
    }

    private static boolean isValidNonStart(char c) {
        // Adds digits, '-', '.', middle dot and combining marks to the start set, so a name may
        // contain them but not begin with them.
        return (isValidStart(c)) || (c == '-') ||
               (c == '.') || (inRange(c, '0', '9')) ||
               (c == '\u00b7') || (inRange(c, '\u0300', '\u036f')) ||
               (inRange(c, '\u203f', '\u2040'));
    }

    private static boolean inRange(char c, char lower, char upper) {
        return (c >= lower) && (c <= upper);
    }
}
