/*
 * Loads client.properties once, when the class is initialized, and exposes it as a read-only
 * singleton. The static block builds the only instance through the private constructor, and the
 * loaded properties are wrapped in a SystemPropertiesDecorator. Every getter forwards to that
 * wrapper unchanged, so defaults follow the wrapped object's rules. A load failure is reported
 * through FatalConfigurationError during class initialization, so callers of getInstance need no
 * error handling of their own.
 */
package org.alrania.integration.client;

import java.io.IOException;

import org.alrania.application.config.FatalConfigurationError;
import org.alrania.util.properties.ReadOnlyProperties;
import org.alrania.util.properties.ReadOnlyPropertiesFactory;
import org.alrania.util.properties.SystemPropertiesDecorator;

/**
 * Stores the Alrania client properties defined in the <i>client.properties</i> file.
 */
public final class ClientApplicationProperties implements ReadOnlyProperties {
    
    /**
     * Assigned only by the static block below and never reassigned afterwards.
     */
    private static ClientApplicationProperties INSTANCE;

    private final ReadOnlyProperties props;

    private ClientApplicationProperties() throws IOException {
        ReadOnlyPropertiesFactory factory = ReadOnlyPropertiesFactory.newInstance();
        // An IOException from the load propagates to the static block, which turns it into a fatal
        // configuration error with code 9.
        props = new SystemPropertiesDecorator(
                    factory.load("client.properties"));
    }    
    
    static {
        try {
            INSTANCE = new ClientApplicationProperties();
        } catch (IOException e) {
            FatalConfigurationError.throwError(
                    9, 
                    "ClientApplicationPropertes", 
                    e,
                    "Failed to load the file client.propertes");
        }
    }
    
    /** 
     * Returns the client properties held by the singleton instance of this class. 
     * If the properties could not be loaded, a fatal configuration error is raised
     * during the static initialization.
     * @return the client properties
     */
    public static ClientApplicationProperties getInstance() {
        return INSTANCE;
    }

    /**
     * Each getter delegates to props with the same arguments, and that includes the
     * class-qualified variants.
     */
    @Override
    public String getString(String key, String defaultValue) {
        return props.getString(key, defaultValue);
    }

    @Override
    public String getString(Class<?> clazz, String key, String defaultValue) {
        return props.getString(clazz, key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return props.getInt(key, defaultValue);
    }

    @Override
    public int getInt(Class<?> clazz, String key, int defaultValue) {
        return props.getInt(clazz, key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return props.getBoolean(key, defaultValue);
    }

    @Override
    public boolean getBoolean(Class<?> clazz, String key, boolean defaultValue) {
        return props.getBoolean(clazz, key, defaultValue);
    }
}
