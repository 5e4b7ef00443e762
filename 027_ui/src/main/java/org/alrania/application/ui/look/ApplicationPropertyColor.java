/*
 * Reads a colour from the application configuration by key, trimming the text and falling back to
 * the given default instead of failing.
 */
package org.alrania.application.ui.look;

import java.awt.Color;

import org.alrania.application.config.ApplicationConfiguration;

/**
 * A colour set in the application configuration, written as Color.decode reads it, such as
 * "#990066" or "0x990066".
 */
public final class ApplicationPropertyColor {

    /**
     * Returns the colour held by the property, or the default when the property is unset or is
     * not a colour.
     */
    public static Color load(String propertyId, Color defaultColor) {
        String value = ApplicationConfiguration.getString(propertyId, null);
        if (value == null || value.trim().isEmpty()) {
            return defaultColor;
        }
        try {
            // Color.decode accepts decimal, octal and hex forms, so "#990066" gives red 153, green
            // 0 and blue 102; malformed text throws NumberFormatException.
            return Color.decode(value.trim());
        } catch (NumberFormatException e) {
            return defaultColor;
        }
    }

    private ApplicationPropertyColor() {
    }
}
