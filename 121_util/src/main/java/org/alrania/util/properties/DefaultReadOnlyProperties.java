/*
 * Loads a Properties table once, from a classpath resource or a file through PropertiesReader, and
 * answers typed lookups that fall back to a default only when the key is absent. The class-scoped
 * overloads build the key from the class name before using the plain lookups. merge builds a new
 * instance and leaves both inputs unchanged.
 */
package org.alrania.util.properties;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * A ReadOnly Properties object reads a Java Properties file once, then returns the contents for the 
 * specified key at runtime. 
 */
final class DefaultReadOnlyProperties implements ReadOnlyProperties {

	private final Properties properties;

	public DefaultReadOnlyProperties(String propertyName) throws IOException {
		this.properties = PropertiesReader.readResource(propertyName);
	}

	public DefaultReadOnlyProperties(File propertyFile) throws IOException {
		this.properties = PropertiesReader.read(propertyFile);
	}

	private DefaultReadOnlyProperties(Properties props) {
		properties = props;
	}

	/**
	 * Entries of the argument are copied second, so they win on shared keys: if both hold "a", the
	 * result has the argument's value.
	 */
	public DefaultReadOnlyProperties merge(DefaultReadOnlyProperties propertiesToMerge) {
		Properties mergedProperties = new Properties();
		mergedProperties.putAll(properties);
		mergedProperties.putAll(propertiesToMerge.properties);
		return new DefaultReadOnlyProperties(mergedProperties);
	}

	@Override
	public final String getString(String key, String defaultValue) {
		return properties.containsKey(key) ? properties.getProperty(key) : defaultValue;
	}

	@Override
	public final String getString(Class<?> clazz, String key, String defaultValue) {
		return getString(getClassKey(clazz, key), defaultValue);
	}

	@Override
	public final int getInt(String key, int defaultValue) {
		// The default applies only to a missing key; a present value such as "abc" makes parseInt
		// throw NumberFormatException.
		return properties.containsKey(key) ? Integer.parseInt(properties.getProperty(key)) : defaultValue;
	}

	@Override
	public final int getInt(Class<?> clazz, String key, int defaultValue) {
		return getInt(getClassKey(clazz, key), defaultValue);
	}

	@Override
	public final boolean getBoolean(String key, boolean defaultValue) {
		// Any present value other than "true" in any case, for example "yes" or "1", gives false
		// rather than the default.
		return properties.containsKey(key) ? "true".equalsIgnoreCase(properties.getProperty(key)) : defaultValue;
	}

	@Override
	public final boolean getBoolean(Class<?> clazz, String key, boolean defaultValue) {
		return getBoolean(getClassKey(clazz, key), defaultValue);
	}

	/**
	 * Uses the fully qualified class name, e.g. org.alrania.Foo with key "size" gives
	 * "org.alrania.Foo.size".
	 */
	private static String getClassKey(Class<?> clazz, String key) {
		return clazz.getName() + "." + key;
	}
}
