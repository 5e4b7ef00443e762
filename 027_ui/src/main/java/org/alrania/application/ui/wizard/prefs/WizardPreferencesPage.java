/*
 * Builds the wizard preferences page, registering one control that edits the shared
 * confirm-before-cancel boolean preference.
 */
package org.alrania.application.ui.wizard.prefs;

import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;

public class WizardPreferencesPage extends AbstractPreferencesPage {

    /**
     * Also used as the storage path of the confirm-cancel preference, so renaming it changes where
     * that stored value is kept.
     */
    static final String PATH = "Wizards";

    public WizardPreferencesPage() {
        super(new String[] { PATH } );

        addControl( new BooleanPreferenceUi(
                ConfirmWizardCancelledPreference.instance(),
                "Confirm before processing a cancel request" ) );
    }
    
}
