/*
 * Preferences page under the Testing path with one checkbox bound to the logout warning
 * preference; PATH is a compile-time constant, so reading it from the preference class does not
 * initialize this page.
 */
package org.alrania.integration.client.ui.interchange.debug;

import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;

public final class ServerTestPreferencesPage extends AbstractPreferencesPage {

    public static final String PATH = "Testing";

    public ServerTestPreferencesPage() {
        super(new String[]{ PATH });
        addControl(new BooleanPreferenceUi(
                LogoutDuringDebuggingWarningPreference.INSTANCE,
                "Show a warning if logging out from a server while running a test"));
    }
}
