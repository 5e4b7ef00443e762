/*
 * Holds an immutable name and value, and derives a case-insensitive lookup key from the name on
 * each call.
 */
package org.alrania.util;

import java.util.Locale;

/**
 * A name with its value. Names are compared without regard to case: {@link #getKey()} is the
 * lookup key for the name.
 */
public final class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the name in lower case, so that names differing only in case share one key.
     */
    public String getKey() {
        // Locale.ENGLISH keeps the result independent of locale-specific case rules, such as the
        // Turkish dotless i.
        return name.toLowerCase(Locale.ENGLISH);
    }

    @Override
    public String toString() {
        return name + '=' + value;
    }
}
