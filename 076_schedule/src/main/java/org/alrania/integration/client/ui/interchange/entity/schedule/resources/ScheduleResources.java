/*
 * Gives the schedule UI its localized strings, loaded once from a resource bundle when the class
 * initializes, plus MessageFormat substitution into those strings.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.resources;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class ScheduleResources {

    private static ResourceLoader loader = new ResourceLoader();

    public static final StringResources STRINGS = loader
            .loadStringsFromResourceBundle("org.alrania.integration.client.ui.interchange.entity.schedule.resources.Strings");

    static {
        // Static initializers run in textual order, so STRINGS is loaded before the loader is set
        // to null.
        loader = null;
    }

    public static String getString(final String key) {
        return STRINGS.getString(key);
    }

    public static String getFormattedMessage(final String key,
            final Object[] arguments) {
        // For a pattern "{0} of {1}" and arguments {2, 5}, the result is "2 of 5".
        final MessageFormat format = new MessageFormat(getString(key));
        return format.format(arguments);
    }

    private ScheduleResources() {
    }

}
