/*
 * Holds the two integer preferences that drive the backup policy, both stored under the Project /
 * Backup Policy path. The same path is used by the preferences page.
 */
package org.alrania.integration.client.project.backup;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.IntPreference;

final class BackupPreferences {
    static final String[] PATH = {"Project", "Backup Policy"};

    /**
     * A value of 0 turns reference backups off in ProjectBackupCreator.
     */
    private static final IntPreference referenceFrequencyPrefs = ApplicationConfiguration.getPreferenceFactory().newIntPreference(PATH, "referenceFrequency", 0, 1000, 7);
    /**
     * A value of 0 or less stops intermediate backups from being chosen.
     */
    private static final IntPreference maxIntermediate = ApplicationConfiguration.getPreferenceFactory().newIntPreference(PATH, "maxIntermediate", 0, 1000, 10);

    static IntPreference referenceFrequencyInDays() {
        return referenceFrequencyPrefs;
    }

    static IntPreference maxNumberOfIntermediateBackups() {
        return maxIntermediate;
    }

    private BackupPreferences() {
    }
}
