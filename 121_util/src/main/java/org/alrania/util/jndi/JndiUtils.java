/*
 * Static helper, never instantiated, that turns a JNDI directory attribute into one string with a
 * fallback default value.
 */
package org.alrania.util.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * Helpers for reading JNDI directory attributes.
 */
public final class JndiUtils {

    /**
     * Reads the first value of a single-valued attribute as a string.
     *
     * @return the value's string form, or defaultValue if the attribute is missing or has no value
     */
    public static String getSingleStringAttributeValue(Attributes attributes, String attributeName,
            String defaultValue) throws NamingException {
        Attribute attribute = attributes.get(attributeName);
        // Checking the size first matters: Attribute.get() throws NoSuchElementException when an
        // attribute has no values.
        if (attribute == null || attribute.size() == 0) {
            return defaultValue;
        }
        Object value = attribute.get();
        // Only the first value is read. A null value also falls back to the default, and other
        // objects give their toString form.
        return value == null ? defaultValue : value.toString();
    }

    private JndiUtils() {
    }
}
