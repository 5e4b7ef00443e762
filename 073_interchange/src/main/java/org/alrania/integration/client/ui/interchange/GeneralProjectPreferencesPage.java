/*
 * Builds the general "Project" preferences page from numeric preference fields and one password
 * option. The test history field is added only when PersistTestResultsProperty.ENABLED is set at
 * construction time. Controls appear in the order they are added.
 */
package org.alrania.integration.client.ui.interchange;

import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.IntPreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.application.ui.prefs.TitledPreferenceUi;
import org.alrania.integration.client.project.prefs.DeployHistoryAgePreference;
import org.alrania.integration.client.project.prefs.ProjectHistorySizePreference;
import org.alrania.integration.client.project.prefs.TemporaryBackupFrequencyPreference;
import org.alrania.integration.client.project.prefs.TestHistoryAgePreference;
import org.alrania.integration.client.ui.project.prefs.BlankOutPasswordsOnDeployPreferenceUi;
import org.alrania.integration.data.test.PersistTestResultsProperty;

public final class GeneralProjectPreferencesPage extends AbstractPreferencesPage {

    /**
     * Passed to the superclass as this page's path.
     */
    public static final String PATH = "Project";

    public GeneralProjectPreferencesPage() {
        super(PATH);
        addControls(
            createProjectHistorySizePref(),
            createDeployHistoryAgePref()
        );
        // Read once in the constructor, so a later change to the flag does not add or remove the
        // field.
        if (PersistTestResultsProperty.ENABLED) {
            addControl(createTestHistoryAgePref());
        }
        addControls(
            new BlankOutPasswordsOnDeployPreferenceUi(),
            createTempBackupFrquencyPref()
        );
    }

    private PreferenceUi createProjectHistorySizePref() {
        IntPreferenceUi ui = new IntPreferenceUi(
            ProjectHistorySizePreference.instance(),
            "History Size:",
            4
        );
        // Selecting the whole value on focus means typing replaces the number instead of inserting
        // into it.
        ui.setSelectAllWhenFocused(true);

        // The field is wrapped with a title and HTML help text, where each br tag forces a line
        // break.
        return new TitledPreferenceUi(
            ui,
            "Project History Size",
            "<html>" +
            "This value specifies the maximum number of projects that are remembered in the local<br>" +
            "client project history. The projects in the history are displayed on the opening screen when<br>" +
            "the client is started.</html>"
        );
    }

    private PreferenceUi createDeployHistoryAgePref() {
        IntPreferenceUi ui = new IntPreferenceUi(
            DeployHistoryAgePreference.INSTANCE,
            "History Size (Days):",
            5
    	);
        ui.setSelectAllWhenFocused(true);

        return new TitledPreferenceUi(
            ui,
            "Deploy History Size",
            "<html>" +
            "This value specifies the number of days a record of a deploy process will be stored in the project's<br>" +
            "Deploy History. Older records will be deleted.");
    }

    private PreferenceUi createTestHistoryAgePref() {
        IntPreferenceUi ui = new IntPreferenceUi(
            TestHistoryAgePreference.INSTANCE,
            "History Size (Days):",
            5
        );
        ui.setSelectAllWhenFocused(true);

        return new TitledPreferenceUi(
            ui,
            "Test History Size",
            "<html>" +
            "This value specifies the number of days a record of a test (e.g. Test Transformation, Test Connection) " +
            "will be stored in the project's<br>" +
            "Test History. Older records will be deleted.");
    }

    /**
     * Returned bare, without a titled section, unlike the other numeric fields. Its label tells
     * users that 0 disables temporary backups.
     */
    private IntPreferenceUi createTempBackupFrquencyPref() {
        IntPreferenceUi ui = new IntPreferenceUi(
            TemporaryBackupFrequencyPreference.INSTANCE,
            "Temporary backup frequency in minutes (0 to disable):",
            5
        );
        ui.setSelectAllWhenFocused(true);

        return ui;
    }
}
