package org.alrania.integration.structure.mapping;

import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.Attributes;

/**
 * Reading and formatting attribute values of the JTR XML structure.
 */
public final class JtrXmlFormatUtils {

	/**
	 * Parses the attribute as an Integer key into the map. A missing or empty attribute gives
	 * null, as does a non-numeric value (after printing its stack trace) or an index not in the
	 * map.
	 */
	public static String lookupIndexedString(Attributes attributes,
			String indexAttributeName,
			Map<Integer, String> indexedStringMap) {

		String val = attributes.getValue(indexAttributeName);
		if (val == null || val.length() <= 0)
			return null;

		try {
			return indexedStringMap.get(Integer.valueOf(val));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Only "1" or any case of "true" counts as true. Any other non-empty text, such as "yes",
	 * gives false rather than the default.
	 */
	public static boolean getBool(Attributes attributes, String name, boolean defaultValue) {
		String value = attributes.getValue(name);
		if (value == null || value.length() == 0) {
			return defaultValue;
		}
		return value.equals("1") || value.equalsIgnoreCase("true");
	}

	public static int getInt(Attributes attributes, String name, int defaultValue) {
		String val = attributes.getValue(name);
		if (val == null || val.length() <= 0)
			return defaultValue;
		// A non-numeric value throws NumberFormatException; only an absent or empty value uses the
		// default.
		return Integer.parseInt(val);
	}

	public static short getShort(Attributes attributes, String name, int defaultValue) {
		String val = attributes.getValue(name);
		// The default is an int cast to short, so an out-of-range default wraps: 40000 becomes
		// -25536.
		if (val == null || val.length() <= 0)
			return (short) defaultValue;
		return Short.parseShort(val);
	}
	
	public static String getString(Attributes attributes, String name) {
		return attributes.getValue(name);
	}

	public static String getString(Attributes attributes, String name, String defaultValue) {
		String value = attributes.getValue(name);
		if (value == null) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Writes lowercase hex with a 0x prefix, so 255 becomes 0xff. A value of 0 writes nothing, and
	 * a negative value prints its two's complement form.
	 */
	public static void addHexAttribute(StringBuilder xml, String name, long value) {
		if (value == 0) {
			return;
		}
		xml.append(' ').append(name).append("=\"")
				.append(String.format("0x%x", value)).append('"');
	}

	public static void addAttribute(StringBuilder xml, String name, boolean value,
			boolean defaultValue) {

		if (value == defaultValue) {
			return;
		}
		// Booleans are written as 1 or 0, which getBool reads back.
		xml.append(' ').append(name).append("=\"").append(value ? '1' : '0').append('"');
	}

	public static void addAttribute(StringBuilder xml, String name, int value, int defaultValue) {
		if (value == defaultValue) {
			return;
		}
		xml.append(' ').append(name).append("=\"").append(value).append('"');
	}

	/**
	 * The value is escaped for XML, so quotes and ampersands cannot end the attribute early. Null
	 * and empty values are omitted, and getString then reads them back as null.
	 */
	public static void addAttribute(StringBuilder buffer, String name, String value) {
		if (value == null || value.length() == 0) {
			return;
		}
		buffer.append(' ')
			.append(name)
			.append("=\"")
			.append(StringEscapeUtils.escapeXml(value))
			.append('"');
	}
	
	private JtrXmlFormatUtils() {
	}
}
