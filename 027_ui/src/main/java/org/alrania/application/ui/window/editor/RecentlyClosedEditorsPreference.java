/*
 * Provides one shared int preference, stored under the "Editors" path with the key
 * "RecentlyClosedEditorsSize", created from the configured preference factory with the values 0,
 * 50 and 10.
 */
package org.alrania.application.ui.window.editor;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.IntPreference;

public final class RecentlyClosedEditorsPreference {

    /**
     * Built once, when the class is initialized.
     */
    public static final IntPreference INSTANCE = create();

    private static IntPreference create() {
        String[] path = {"Editors"};
        return ApplicationConfiguration.getPreferenceFactory()
                .newIntPreference(path, "RecentlyClosedEditorsSize", 0, 50, 10);
    }

    /**
     * Only the static instance is meant to be used; this class cannot be instantiated.
     */
    private RecentlyClosedEditorsPreference() {}

}
