/*
 * Preferences page that shows an editable field for the number of runs to simulate in a schedule
 * test.
 */
package org.alrania.integration.client.scheduler.prefs;

import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.IntPreferenceUi;

public class SchedulePreferencesPage extends AbstractPreferencesPage {
    public static final String PATH = "Schedules";

    public SchedulePreferencesPage() {
        // The preference is created under this same PATH, so the page and the value it edits are
        // tied together through one constant.
        super(new String[] {PATH});

        IntPreferenceUi ui = new IntPreferenceUi(
            NumberOfSimulatedRunsPreference.INSTANCE,
            "Number of runs to simulate when performing a Test Schedule:",
            4
        );

        ui.setSelectAllWhenFocused(true);

        addControl(ui);
    }
}
