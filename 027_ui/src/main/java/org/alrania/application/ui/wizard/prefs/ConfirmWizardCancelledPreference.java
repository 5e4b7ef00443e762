package org.alrania.application.ui.wizard.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

/**
 * Preference indicating whether the user should be asked for confirmation before
 * a cancel request in a wizard is processed.
 */

public final class ConfirmWizardCancelledPreference {

    private static final BooleanPreference INSTANCE = createPref();

    /**
     * Singleton.
     *
     * @return  the singleton instance
     */
    public static BooleanPreference instance() {
        return INSTANCE;
    }

    /**
     * Returns a value indicating whether a wizard cancel request should be processed
     * without asking for confirmation.  This is the opposite of the
     * preference set in the instance.
     *
     * @return  whether to cancel without confirmation
     */
    public static boolean cancelSilently() {
        // Stored value means "confirm", so it is negated; with the default of TRUE, cancels ask
        // for confirmation until the user clears the option.
        return !instance().get();
    }

    /**
     * Creates the preference.
     *
     * @return  the created singleton
     */
    private static BooleanPreference createPref() {
        // Same path as the page that shows this option, so the page and the stored value share one
        // "Wizards" node.
        String[] path = new String[] { WizardPreferencesPage.PATH };
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path,
                "ConfirmCancel",
                Boolean.TRUE );
    }

    /**
     * Private constructor ensures this class cannot be instantiated.
     */
    private ConfirmWizardCancelledPreference() {
    }

}
