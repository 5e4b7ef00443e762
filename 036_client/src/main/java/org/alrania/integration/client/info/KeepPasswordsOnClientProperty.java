/*
 * Holds one process-wide flag that is seeded from configuration when the class loads, or false if
 * unset, and can be replaced at runtime through set. volatile makes a change visible to other
 * threads, and set does not write the value back to configuration.
 */
package org.alrania.integration.client.info;

import org.alrania.application.config.ApplicationConfiguration;

/**
 * Holds the "KeepPasswordsOnClient" flag, initialized from the application configuration.
 */
public final class KeepPasswordsOnClientProperty {
    
    private static final String PROPERTY_NAME = "KeepPasswordsOnClient";
    
    private KeepPasswordsOnClientProperty() {
        // utility class
    }
    
    private static volatile boolean value = 
        ApplicationConfiguration.getBoolean(PROPERTY_NAME, false);
    
    public static void set(boolean value) {
        KeepPasswordsOnClientProperty.value = value;
    }

    public static boolean getValue() {
        return value;
    }

}
