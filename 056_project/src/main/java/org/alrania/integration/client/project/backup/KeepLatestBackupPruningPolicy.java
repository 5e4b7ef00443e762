/*
 * Pruning policy that keeps at most limit backups of a type and deletes the oldest ones first.
 */
package org.alrania.integration.client.project.backup;

import java.util.SortedSet;

import org.alrania.system.ArgCheck;

class KeepLatestBackupPruningPolicy implements BackupPruningPolicy {

    private final int limit;

    public KeepLatestBackupPruningPolicy(int limit) {
        // Negative limits are rejected. A limit of 0 is accepted and makes allowNewBackup return
        // false.
        this.limit = ArgCheck.checkNotNegative(limit, "limit");
    }

    @Override
    public boolean allowNewBackup() {
        return limit > 0;
    }

    @Override
    public void prune(SortedSet<BackupLog.Entry> existingEntries) {
        // With limit 10 and 12 entries, the loop runs twice and deletes the two oldest.
        while (aboveLimit(existingEntries)) {
            deleteOldestBackup(existingEntries);
        }
    }

    private boolean aboveLimit(SortedSet<BackupLog.Entry> existingEntries) {
        return existingEntries.size() > limit;
    }

    private void deleteOldestBackup(SortedSet<BackupLog.Entry> existingEntries) {
        if (existingEntries.isEmpty()) {
            return;
        }

        // last() is the oldest entry because entries sort newest first. The folder is deleted
        // before the entry leaves the set.
        BackupLog.Entry oldestBackup = existingEntries.last();
        oldestBackup.delete();
        existingEntries.remove(oldestBackup);
    }
}
