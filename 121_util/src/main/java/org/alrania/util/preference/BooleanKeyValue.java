/*
 * Exposes a class's preference node as a key-value source of Booleans, stored as the strings
 * "true" and "false".
 */
package org.alrania.util.preference;

import org.alrania.system.KeyValue;

/**
 * Boolean values kept in the preferences of a class.
 */
public final class BooleanKeyValue implements KeyValue<String, Boolean> {

    private final KongaPreferences preferences;

    public BooleanKeyValue(Class<?> clazz) {
        preferences = KongaPreferences.getPreferences(clazz);
    }

    @Override
    public Boolean get(String key, Boolean defaultValue) {
        String value = preferences.getString(key, null);
        // Reads the raw string so that a missing key gives the caller's default, which may be
        // null. Any stored text other than "true", in any case, reads as false.
        return value == null ? defaultValue : Boolean.valueOf(value);
    }

    @Override
    public void set(String key, Boolean value) {
        preferences.putString(key, value == null ? null : value.toString());
    }
}
