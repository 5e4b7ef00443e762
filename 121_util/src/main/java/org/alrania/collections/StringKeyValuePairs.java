/*
 * Holds string settings in a LinkedHashMap and converts them on the way in and out. The put
 * methods turn ints, longs, booleans, enums and objects into text. The typed getters read that
 * text back through trimmedValue, which turns absent, null and blank values into one null case
 * that selects the default. The raw get and put never trim, so a stored value keeps its spaces
 * while getInt and the other typed getters ignore them. Wildcard lookups run WildcardStringMatcher
 * over the keys, and equality, hashing and toString come straight from the map.
 */
package org.alrania.collections;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.alrania.string.WildcardStringMatcher;

/**
 * A map of string keys to string values, kept in insertion order, with typed accessors. Values
 * may be null. Typed getters fall back to their default when the key is absent, its value is
 * null or empty, or it does not parse; the getters without a default use 0 or false.
 * Booleans are stored as "1" and "0" and read back from "1" or "true" (any case).
 */
public class StringKeyValuePairs implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, String> pairs;

    public StringKeyValuePairs() {
        pairs = Maps.newLinkedHashMap();
    }

    /**
     * Creates a copy of the given pairs.
     */
    public StringKeyValuePairs(final StringKeyValuePairs other) {
        // Copies the entries into a new map, so later puts on either object do not show in the
        // other; the strings are shared, as they are immutable.
        pairs = Maps.newLinkedHashMap(other.pairs);
    }

    public String get(final String key) {
        return pairs.get(key);
    }

    /**
     * Returns the value of the key, or the default when the key is absent or its value is null.
     */
    public String get(final String key, final String defaultValue) {
        final String value = pairs.get(key);
        return value != null ? value : defaultValue;
    }

    public String getString(final String key) {
        return get(key);
    }

    public int getInt(final String key) {
        return getInt(key, 0);
    }

    public int getInt(final String key, final int defaultValue) {
        final String value = trimmedValue(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Text outside the int range, such as "2147483648", does not parse and gives the
            // default, as does "12.5".
            return Integer.parseInt(value);
        } catch (final NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(final String key, final long defaultValue) {
        final String value = trimmedValue(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (final NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(final String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        final String value = trimmedValue(key);
        if (value == null) {
            return defaultValue;
        }
        // A non-blank value other than "1" or "true" gives false, not the default: "yes" reads as
        // false even when the default is true.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public <E extends Enum<E>> E getEnum(final String key, final Class<E> enumClass, final E defaultValue) {
        final String value = trimmedValue(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Enum.valueOf needs the exact constant name, case included: after trimming, " RED "
            // finds RED, but "red" gives the default.
            return Enum.valueOf(enumClass, value);
        } catch (final IllegalArgumentException e) {
            return defaultValue;
        }
    }

    /**
     * The trimmed value of the key, or null when it is absent, null or blank.
     */
    private String trimmedValue(final String key) {
        final String value = pairs.get(key);
        if (value == null) {
            return null;
        }
        final String trimmed = value.trim();
        // Checking for empty after trimming makes a value of only spaces count as missing, so
        // every typed getter treats it like an absent key.
        return trimmed.isEmpty() ? null : trimmed;
    }

    public void put(final String key, final String value) {
        pairs.put(key, value);
    }

    public void putString(final String key, final String value) {
        pairs.put(key, value);
    }

    public void putInt(final String key, final int value) {
        pairs.put(key, Integer.toString(value));
    }

    public void putLong(final String key, final long value) {
        pairs.put(key, Long.toString(value));
    }

    public void putBoolean(final String key, final boolean value) {
        // Writes "1" or "0", both of which getBoolean reads back exactly, so a stored boolean
        // always round-trips.
        pairs.put(key, value ? "1" : "0");
    }

    /**
     * Stores the constant's name, or null for a null constant.
     */
    public void putEnum(final String key, final Enum<?> value) {
        pairs.put(key, value == null ? null : value.name());
    }

    /**
     * Stores the object's string form, or null for a null object.
     */
    public void putObject(final String key, final Object value) {
        pairs.put(key, value == null ? null : value.toString());
    }

    /**
     * Stores a pair given as "key=value". The key ends at the first '='; without one the whole
     * text is the key and the value is empty.
     */
    public void putKeyValuePair(final String keyValuePair) {
        // Example: "a=b=c" stores key "a" with value "b=c"; "=x" stores the empty key with "x";
        // "flag" stores "flag" with "".
        final int idx = keyValuePair.indexOf('=');
        if (idx < 0) {
            pairs.put(keyValuePair, "");
        } else {
            pairs.put(keyValuePair.substring(0, idx), keyValuePair.substring(idx + 1));
        }
    }

    public void putAll(final StringKeyValuePairs other) {
        pairs.putAll(other.pairs);
    }

    /**
     * Stores every string property, defaults included.
     */
    public void putAll(final Properties properties) {
        for (final String key : properties.stringPropertyNames()) {
            // Keys already held here are overwritten by the property's value.
            pairs.put(key, properties.getProperty(key));
        }
    }

    public String remove(final String key) {
        return pairs.remove(key);
    }

    public boolean containsKey(final String key) {
        return pairs.containsKey(key);
    }

    public int size() {
        return pairs.size();
    }

    public boolean isEmpty() {
        return pairs.isEmpty();
    }

    /**
     * Returns a copy of the keys, in insertion order, so the pairs may be changed while it is
     * iterated.
     */
    public Set<String> getKeys() {
        return Sets.newLinkedHashSet(pairs.keySet());
    }

    /**
     * Returns the keys, in insertion order, that match the wildcard pattern ('*' any text, '?' any
     * one character; case-sensitive, the whole key must match).
     */
    public Set<String> wildcardKeyList(final String pattern) {
        final WildcardStringMatcher matcher = new WildcardStringMatcher();
        matcher.setLeadingMatchSufficient(false);
        final Set<String> keys = Sets.newLinkedHashSet();
        for (final String key : pairs.keySet()) {
            // The map can hold a null key, which is skipped rather than handed to the matcher.
            if (key != null && matcher.matches(pattern, key)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * Removes every pair whose key matches the wildcard pattern, as in
     * {@link #wildcardKeyList(String)}.
     */
    public void wildcardRemove(final String pattern) {
        // The matching keys are first collected into a separate set. Removing through keySet
        // writes through to the map, while removing during an iteration over keySet itself would
        // make that iteration fail.
        pairs.keySet().removeAll(wildcardKeyList(pattern));
    }

    @Override
    public boolean equals(final Object obj) {
        // LinkedHashMap equality ignores order, so the same pairs added in a different order
        // compare equal, and hashCode agrees with that.
        return obj instanceof StringKeyValuePairs && pairs.equals(((StringKeyValuePairs) obj).pairs);
    }

    @Override
    public int hashCode() {
        return pairs.hashCode();
    }

    @Override
    public String toString() {
        return pairs.toString();
    }
}
