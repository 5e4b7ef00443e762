/*
 * Holds one shared boolean preference under the operation graph page path with key
 * "AutomaticRename", defaulting to true; the preferences page edits it through a
 * BooleanPreferenceUi.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class AutomaticRenamePreference {

    public static final BooleanPreference INSTANCE = create();

    private static BooleanPreference create() {
        // PATH() hands back a copy, so this call cannot change the page's own path array.
        String[] path = OperationGraphPreferencesPage.PATH();
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, "AutomaticRename", Boolean.TRUE);
    }

    private AutomaticRenamePreference() {}
}
