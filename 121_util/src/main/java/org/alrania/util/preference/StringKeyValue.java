/*
 * Exposes a class's preference node as a key-value source of strings, passing reads and writes
 * straight to KongaPreferences.
 */
package org.alrania.util.preference;

import org.alrania.system.KeyValue;

/**
 * String values kept in the preferences of a class.
 */
public final class StringKeyValue implements KeyValue<String, String> {

    private final KongaPreferences preferences;

    public StringKeyValue(Class<?> clazz) {
        preferences = KongaPreferences.getPreferences(clazz);
    }

    @Override
    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void set(String key, String value) {
        // A null value removes the key, so a later get returns the caller's default.
        preferences.putString(key, value);
    }
}
