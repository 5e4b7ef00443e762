/*
 * Declares lookups of string, int and boolean properties by key. The key is either given in full
 * or formed from a class's fully qualified name and a short key, and each lookup takes a
 * caller-supplied default.
 */
package org.alrania.util.properties;

/**
 * Read access to a set of properties. Each getter returns the given default when the key is
 * absent. The variants taking a class look the key up under the class name, e.g.
 * "org.alrania.Foo.size" for org.alrania.Foo and "size".
 */
public interface ReadOnlyProperties {

    String getString(String key, String defaultValue);

    String getString(Class<?> clazz, String key, String defaultValue);

    int getInt(String key, int defaultValue);

    int getInt(Class<?> clazz, String key, int defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    boolean getBoolean(Class<?> clazz, String key, boolean defaultValue);
}
