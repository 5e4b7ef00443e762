package org.alrania.integration.data.entity.target;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The bundle loads once, on first use of this class. An unknown key produces "!key!" rather than
 * an exception.
 */
final class TargetMessages {

    private static final String BUNDLE_NAME = "org.alrania.integration.data.entity.target.TargetMessages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private TargetMessages() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param key The resource key
     * @return The resource value or {@code !key!} in case the resource wasn't found for the specified key
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
