/*
 * Static helpers that build a Properties from one to three key/value pairs or copy an existing
 * one.
 */
package org.alrania.util.properties;

import java.util.Properties;

public final class PropertiesUtils {
	private PropertiesUtils() {
	}

	public static Properties create(String key, String value) {
		Properties props = new Properties();
		// setProperty stores through Hashtable, so a null key or value throws
		// NullPointerException; a repeated key in a later pair overwrites the earlier value.
		props.setProperty(key, value);
		return props;
	}

	public static Properties create(String key, String value, String key2, String value2) {
		Properties props = new Properties();
		props.setProperty(key, value);
		props.setProperty(key2, value2);
		return props;
	}

	public static Properties create(String key, String value, String key2, String value2, String key3, String value3) {
		Properties props = new Properties();
		props.setProperty(key, value);
		props.setProperty(key2, value2);
		props.setProperty(key3, value3);
		return props;
	}

	public static Properties copy(Properties in) {
		Properties ret = new Properties();
		// putAll copies only the entries held directly by the input, not its defaults.
		ret.putAll(in);
		return ret;
	}
}
