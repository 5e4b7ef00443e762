package org.alrania.integration.design.util;

import org.alrania.xml.ElementNameSanitizer;

/**
 * 
 * Static class to sanitize XML element name
 *
 */
public class XmlElementNameSanitizer {

	/**
	 * Character the shared sanitizer uses for replacement.
	 */
	private final static char underscore = '_';

	private final static ElementNameSanitizer saniter = new ElementNameSanitizer(
			underscore);

	/**
	 * Null and empty names are returned unchanged.
	 */
	public static String getSanitizedName(String name) {
		if (name == null || name.isEmpty()) {
			return name;
		} else {
			return saniter.getSanitizedName(name);
		}
	}

	public static String getSanitizedName(String name, char replaceChar,
			int maxNameLength) {
		return getSanitizedXmlName(name, replaceChar, maxNameLength);
	}

	/**
	 * This sanitizes xml elements
	 * 
	 * @param originalName
	 *            name to sanitize
	 * @param replaceChar
	 *            char to prepend if the first character is not valid xml start
	 *            character
	 * @param maxNameLength
	 *            maximum length the name is truncated to before sanitizing
	 * @return sanitized name
	 */
	public static String getSanitizedXmlName(String originalName,
			char replaceChar, int maxNameLength) {
		// The prefix is added before truncating, so it counts toward maxNameLength. Example:
		// "1abc" with '_' and 4 becomes "_1ab" before sanitizing. A negative maxNameLength makes
		// substring throw.
		if (originalName == null || originalName.isEmpty()) {
			return originalName;
		}
		String name = originalName;
		if (!ElementNameSanitizer.isValidStart(name.charAt(0))) {
			name = replaceChar + name;
		}
		if (name.length() > maxNameLength) {
			name = name.substring(0, maxNameLength);
		}
		return saniter.getSanitizedName(name);

	}
}
