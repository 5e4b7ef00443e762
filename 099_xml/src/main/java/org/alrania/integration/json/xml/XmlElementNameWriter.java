/*
 * Turns arbitrary names into valid XML element names and appends them to an output. Each result is
 * cached per original name, so the same input always yields the same output. That lets an end tag
 * be produced again from the unsanitized name.
 */
package org.alrania.integration.json.xml;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.Map;

/**
 * Ensures that XML element names are valid according to the XML spec by
 * replacing invalid characters, prefixing numeric names and replacing a
 * leading "xml".
 */
final class XmlElementNameWriter {

    private final String replacement;
    /**
     * Maps each original name to its sanitized form; it grows with every distinct name seen.
     */
    private final Map<String, String> safeNames = Maps.newHashMap();

    public XmlElementNameWriter(String replacement) {
        this.replacement = replacement;
    }

    public void appendElementName(Appendable output, String originalName) throws IOException {
        String safeName = getSafeElementName(originalName);
        output.append(safeName);
    }

    private String getSafeElementName(String originalName) {
        String safeName = safeNames.get(originalName);
        if (safeName == null) {
            safeName = createSafeName(originalName);
            safeNames.put(originalName, safeName);
        }
        return safeName;
    }

    private String createSafeName(String originalName) {
        // All-digit names are only prefixed: with replacement "_", "123" becomes "_123". An empty
        // name also passes this check and becomes just the replacement.
        if (isNumeric(originalName)) {
            return replacement + originalName;
        }
        StringBuilder safeName = new StringBuilder();
        boolean first = true;
        for (char ch : originalName.toCharArray()) {
            // Each invalid character is swapped for the replacement: with "_", "1a b" becomes
            // "_a_b". A colon is invalid too, so namespace prefixes do not survive.
            boolean valid = first ? isValidBeginningCharacter(ch) : isValidNameCharacter(ch);
            if (valid) {
                safeName.append(ch);
            }
            else {
                safeName.append(replacement);
            }
            first = false;
        }
        String safeNameStr = safeName.toString();
        // Checked case-insensitively on the sanitized text: with "_", "XmlData" becomes "___Data".
        if (safeNameStr.toLowerCase().startsWith("xml")) {
            safeNameStr = replacement + replacement + replacement + safeNameStr.substring(3);
        }
        return safeNameStr;
    }

    private static boolean isNumeric(String name) {
        int len = name.length();
        for (int i=0; i < len; i++) {
            if (!Character.isDigit(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isValidBeginningCharacter(char ch) {
        return Character.isLetter(ch) || ch == '_';
    }

    private static boolean isValidNameCharacter(char ch) {
        return Character.isLetter(ch) || Character.isDigit(ch) || ch == '.' || ch == '_' || ch == '-';
    }
}
