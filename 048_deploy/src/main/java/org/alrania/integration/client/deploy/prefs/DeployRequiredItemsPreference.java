/*
 * Exposes one application-wide enum preference, stored under the "Deploy" node as
 * "RequiredItemsMode" with ALWAYS_DEPLOY as default, for how required items are handled when
 * deploying.
 */
package org.alrania.integration.client.deploy.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;
import org.alrania.integration.client.deploy.RequiredItemsMode;

public final class
DeployRequiredItemsPreference {
    /**
     * Built during class initialization, so the application configuration's preference factory
     * must be available before this class is first touched.
     */
    public static final EnumPreference<RequiredItemsMode> INSTANCE = create();

    public static RequiredItemsMode get() {
        return INSTANCE.get();
    }

    private static EnumPreference<RequiredItemsMode> create() {
        return ApplicationConfiguration.getPreferenceFactory().newEnumPreference(
            new String[] { "Deploy" },
            "RequiredItemsMode",
            RequiredItemsMode.ALWAYS_DEPLOY,
            RequiredItemsMode.class
        );
    }

    private DeployRequiredItemsPreference() {
    }
}
