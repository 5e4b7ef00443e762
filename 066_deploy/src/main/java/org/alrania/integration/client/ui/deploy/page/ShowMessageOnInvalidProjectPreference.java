/*
 * Holds one application-wide boolean preference, stored under "Deploy" with key
 * "ShowInvalidProjectMessage" and defaulting to true; ReportPanel passes it to its
 * do-not-show-again message for invalid projects.
 */
package org.alrania.integration.client.ui.deploy.page;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class ShowMessageOnInvalidProjectPreference  {

    public static final BooleanPreference INSTANCE = create();

    public static boolean get() {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        String[] memento = { "Deploy" };
        String key = "ShowInvalidProjectMessage";
        Boolean defaultValue = true;

        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(memento, key, defaultValue);
    }

    private ShowMessageOnInvalidProjectPreference() {
    }
}
