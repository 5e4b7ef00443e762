/*
 * Every typed value is stored through putString as its String.valueOf form and read back through
 * getString, so text, strings and all types share one key space. A missing key gives null.
 * putInteger("n", 5) stores "5", and getInteger reads " 5 " back as 5 because numbers are trimmed.
 * Double keeps special values: NaN is stored as "NaN" and parses back.
 */
package org.alrania.util.persist;

/**
 * Implements the typed values and text over {@link #putString} and {@link #getString}. A stored
 * value that does not parse as the requested type throws NumberFormatException.
 */
public abstract class AbstractPersistor implements Persistor {

    @Override
    public void putText(String key, String value) {
        putString(key, value);
    }

    @Override
    public String getText(String key) {
        return getString(key);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    @Override
    public Boolean getBoolean(String key) {
        String value = getString(key);
        // Not trimmed. Boolean.valueOf is true only for "true" in any case, so any other text
        // reads as false and never throws.
        return value == null ? null : Boolean.valueOf(value);
    }

    @Override
    public void putInteger(String key, int value) {
        putString(key, String.valueOf(value));
    }

    @Override
    public Integer getInteger(String key) {
        String value = getString(key);
        return value == null ? null : Integer.valueOf(value.trim());
    }

    @Override
    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    @Override
    public Long getLong(String key) {
        String value = getString(key);
        return value == null ? null : Long.valueOf(value.trim());
    }

    @Override
    public void putDouble(String key, double value) {
        putString(key, String.valueOf(value));
    }

    @Override
    public Double getDouble(String key) {
        String value = getString(key);
        return value == null ? null : Double.valueOf(value.trim());
    }
}
