/*
 * Loads the upload client's string bundle once, when the class initializes, and offers static
 * lookups by key.
 */
package org.alrania.integration.filetransfer.client.resources;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class FileTransferResources {

    private static ResourceLoader loader = new ResourceLoader();
    
    /**
     * Static initializers run in textual order, so this field is loaded before the block below
     * clears the loader.
     */
    public static final StringResources STRINGS = loader.loadStringsFromResourceBundle("org.alrania.integration.filetransfer.client.resources.Strings");
    
    static {
        // Clean up after loader.
        loader = null;
    }
    
    private FileTransferResources() {
        // Prevent instantiation.
    }
    
    public static String getString(String key) {
        return STRINGS.getString(key);
    }

}
