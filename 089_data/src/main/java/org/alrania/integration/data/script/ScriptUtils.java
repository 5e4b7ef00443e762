/*
 * Two helpers for element names that may carry an instance tag introduced by '#': one removes the
 * tags, the other extracts the last one.
 */
package org.alrania.integration.data.script;

import java.util.StringTokenizer;

public final class ScriptUtils {

    public static String stripInstanceTag(String elementName) {
        if (!elementName.contains("#")) {
            return elementName;
        }
        // Delimiters come back as their own tokens. After '#', the next text token is dropped,
        // while '.' and '$' are kept, so "a#2.b" becomes "a.b".
        StringTokenizer tokens = new StringTokenizer(elementName, "#$.", true);
        boolean inTag = false;
        StringBuilder builder = new StringBuilder();
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            switch (token.charAt(0)) {
                case '#':
                    inTag = true;
                    break;
                case '.':
                case '$':
                    inTag = false;
                    // fall through
                default:
                    if (!inTag) {
                        builder.append(token);
                    }
                    inTag = false;
            }
        }
        return builder.toString();
    }

    public static String getInstanceTag(String elementName) {
    	int tagBeginIndex = elementName.lastIndexOf('#');
    	int tagEndIndex = elementName.indexOf(".", tagBeginIndex + 1);
    	// Needs a '#' after index 0 and a later '.'. "a#2.b" yields "#2", while "#2.b" and "a#2"
    	// yield null.
    	if (tagBeginIndex > 0 && tagEndIndex > tagBeginIndex) {
            return elementName.substring(tagBeginIndex, tagEndIndex);
    	}
    	return null;
    }

    private ScriptUtils() {
    }

}
