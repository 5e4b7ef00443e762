/*
 * Exposes the boolean preference Project/BlankOutPasswordsOnDeploy as one shared instance, built
 * by the preference factory when the class loads.
 */
package org.alrania.integration.client.project.prefs;

import org.alrania.application.DebugMode;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;
import org.alrania.integration.client.info.ClientInfo;

public final class BlankOutPasswordsOnDeployPreference {

    public static final BooleanPreference INSTANCE = create();

    public static final boolean get() {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        final String[] path = {"Project"};
        final String name = "BlankOutPasswordsOnDeploy";
        // The default is true only when debug mode is off and the client is not the data loader,
        // so either condition alone turns it false.
        final boolean defaultValue = !DebugMode.IS_ENABLED && !ClientInfo.isDataLoader();
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, name, defaultValue);
    }

    private BlankOutPasswordsOnDeployPreference() {}
}
