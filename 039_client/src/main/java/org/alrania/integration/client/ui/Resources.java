package org.alrania.integration.client.ui;

import com.google.common.collect.Sets;

import java.util.ResourceBundle;
import java.util.Set;

import org.alrania.application.ui.resources.ResourceLoader;

/**
 * The main resources for the Integration Client.
 *
 */
public final class Resources {
    
    
    // (Must be initialized before CommonStrings is loaded.)
    private static final Set<Object> stringKeys = Sets.newHashSet();
    
    /** The common String resource bundle. */
    public static final ResourceBundle CommonStrings = loadStrings();
    
        
    private static ResourceBundle loadStrings() {
        return new ResourceLoader()
            .load("org.alrania.integration.client.ui.resources.CommonStrings",
                stringKeys);
    }
    
    /**
     * Only keys held in stringKeys count as existing.
     */
    public static boolean stringExists(String key) {
        return stringKeys.contains(key);
    }

    /**
     * A missing key yields "" instead of the MissingResourceException that
     * ResourceBundle.getString throws.
     */
    public static String getCommonString(String key) {
        return stringExists(key) ? CommonStrings.getString(key) : "";
    }
    
    
    private Resources() {}
}
