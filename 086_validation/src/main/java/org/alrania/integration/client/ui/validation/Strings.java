package org.alrania.integration.client.ui.validation;

import org.alrania.integration.client.ui.validation.resources.ValidationUiResources;

/**
 * The convenience method for getting localized strings.
 */
final class Strings {

    private Strings() {}

    /**
     * Resolves keys such as Validation.ListDisplayer.Valid through ValidationUiResources.
     */
    static String get(String key) {
        return ValidationUiResources.getString(key);
    }
}
