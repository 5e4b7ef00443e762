/*
 * Builds the settings control for the layout preference: a fixed-set selector bound to
 * LayoutTypePreference.INSTANCE, wrapped with a title and description.
 */
package org.alrania.integration.client.ui.script.prefs;

import org.alrania.application.ui.prefs.FixedSetPreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.application.ui.prefs.TitledPreferenceUi;
import org.alrania.integration.client.ui.script.builder.layout.LayoutType;

public final class LayoutTypePreferenceUiFactory {
    
    public static PreferenceUi build(String title, String description) {
        PreferenceUi selector = createSelector();
        // wrap the selector with a title and description
        return new TitledPreferenceUi(selector, title, description);
    }

    private static PreferenceUi createSelector() {
        return new FixedSetPreferenceUi<LayoutType>(LayoutTypePreference.INSTANCE, null, false) {
            @Override
            protected boolean include(LayoutType value) {
                // Returning false for an unsupported layout keeps it out of the offered choices,
                // in line with the fallback in LayoutTypePreference.get.
                return value.isSupported();
            }
        };
    }
    
    private LayoutTypePreferenceUiFactory() { }
}
