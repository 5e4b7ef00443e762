/*
 * Gives static access to the validation UI's localized strings. They are loaded once from a
 * resource bundle when the class is first initialized, and getString looks each key up in that
 * set.
 */
package org.alrania.integration.client.ui.validation.resources;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class ValidationUiResources {

    private static final String LOCATION = "org.alrania.integration.client.ui.validation.resources.Strings";

    public static final StringResources STRINGS = loadStrings();


    public static String getString(String key) {
        return STRINGS.getString(key);
    }


    private static StringResources loadStrings() {
        return new ResourceLoader().loadStringsFromResourceBundle(LOCATION);
    }


    private ValidationUiResources() { }

}
