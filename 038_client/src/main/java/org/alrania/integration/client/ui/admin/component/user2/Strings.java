package org.alrania.integration.client.ui.admin.component.user2;

import org.alrania.integration.client.ui.admin.resources.AdminViewResources;

/**
 * Shadow copy of the {@code AdminViewResources#getString(String)} method just to do a less verbose code. 
 */
final class Strings {
    
    /**
     * Looks up the subkey in AdminViewResources.STRINGS. What a missing key yields depends on that
     * bundle.
     */
    static String get(String subkey) {
        return AdminViewResources.STRINGS.getString(subkey);
    }
    
    private Strings() {
        // Forbid instantiation
    }
}
