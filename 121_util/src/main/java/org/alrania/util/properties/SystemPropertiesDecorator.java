/*
 * Wraps another ReadOnlyProperties and checks System.getProperty first for every key; the wrapped
 * source answers only when no system property is set. The class variants build the full key and go
 * through the plain-key methods, so system properties override them too.
 */
package org.alrania.util.properties;

/**
 * Lets a Java system property of the same key override the decorated properties, so a value can
 * be changed at start with -Dkey=value.
 */
public final class SystemPropertiesDecorator implements ReadOnlyProperties {

    private final ReadOnlyProperties delegate;

    public SystemPropertiesDecorator(ReadOnlyProperties delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = System.getProperty(key);
        return value != null ? value : delegate.getString(key, defaultValue);
    }

    @Override
    public String getString(Class<?> clazz, String key, String defaultValue) {
        return getString(clazz.getName() + "." + key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        String value = System.getProperty(key);
        // A set system property is parsed with surrounding spaces trimmed, so " 42 " gives 42.
        // Text that is not a number makes parseInt throw NumberFormatException instead of falling
        // back.
        return value != null ? Integer.parseInt(value.trim()) : delegate.getInt(key, defaultValue);
    }

    @Override
    public int getInt(Class<?> clazz, String key, int defaultValue) {
        return getInt(clazz.getName() + "." + key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = System.getProperty(key);
        // A set system property decides alone: "TRUE" gives true, while any other text, such as
        // "yes", gives false without asking the wrapped source.
        return value != null ? "true".equalsIgnoreCase(value.trim()) : delegate.getBoolean(key, defaultValue);
    }

    @Override
    public boolean getBoolean(Class<?> clazz, String key, boolean defaultValue) {
        return getBoolean(clazz.getName() + "." + key, defaultValue);
    }
}
