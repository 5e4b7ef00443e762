/*
 * Single shared view of the backup preferences. Each getter reads the current preference value, so
 * a changed setting applies on the next call.
 */
package org.alrania.integration.client.project.backup;

import java.util.concurrent.TimeUnit;

public final class ProjectBackupPolicy {

    private static final long MILLISECONDS_IN_A_DAY = TimeUnit.MILLISECONDS.convert(1L, TimeUnit.DAYS);
    private static final ProjectBackupPolicy INSTANCE = new ProjectBackupPolicy();

    public static ProjectBackupPolicy getPolicy() {
        return INSTANCE;
    }

    private ProjectBackupPolicy() {
    }

    public boolean isEnabled() {
        // Backups stay enabled while either setting is positive; only when both are 0 or less is
        // everything off.
        return getReferenceBackupFrequencyInDays() > 0 || getMaxNumberOfIntermediateBackups() > 0;
    }

    int getMaxNumberOfIntermediateBackups() {
        return BackupPreferences.maxNumberOfIntermediateBackups().get();
    }

    int getReferenceBackupFrequencyInDays() {
        return BackupPreferences.referenceFrequencyInDays().get();
    }

    long getReferenceBackupFrequencyInMilliSeconds() {
        // The int day count is widened to long before multiplying, so 7 days gives 604,800,000 ms
        // without overflow.
        return getReferenceBackupFrequencyInDays() * MILLISECONDS_IN_A_DAY;
    }
}
