package org.alrania.integration.data.entity.source;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The bundle is loaded once, when this class is first used. A missing bundle fails that
 * initialization; a missing key falls back below.
 */
final class SourceMessages {

    private static final String BUNDLE_NAME = "org.alrania.integration.data.entity.source.SourceMessages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private SourceMessages() {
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
            // Returns "!key!" instead of throwing, so an unknown key shows up in the text it was
            // meant for.
            return '!' + key + '!';
        }
    }
}
