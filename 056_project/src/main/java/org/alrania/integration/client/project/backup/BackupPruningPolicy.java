/*
 * Decides for a backup type whether a new backup may be recorded, and which recorded entries are
 * removed afterwards. UNLIMITED accepts every backup and removes nothing. PROHIBITED refuses new
 * entries, and when pruning it deletes every entry's folder and empties the set.
 */
package org.alrania.integration.client.project.backup;

import java.util.SortedSet;

interface BackupPruningPolicy {
    BackupPruningPolicy UNLIMITED = new BackupPruningPolicy() {
        @Override
        public void prune(SortedSet<BackupLog.Entry> existingEntries) {
            // noop
        }

        @Override
        public boolean allowNewBackup() {
            return true;
        }
    };
    BackupPruningPolicy PROHIBITED = new BackupPruningPolicy() {
        @Override
        public void prune(SortedSet<BackupLog.Entry> existingEntries) {
            for (BackupLog.Entry entry : existingEntries) {
                entry.delete();
            }
            // The set is cleared after the deletions so the log no longer lists folders that are
            // gone.
            existingEntries.clear();
        }

        @Override
        public boolean allowNewBackup() {
            return false;
        }
    };

    /**
     * Called with the type's newest-first set after an addition; implementations remove entries
     * from that set in place.
     */
    void prune(SortedSet<BackupLog.Entry> existingEntries);

    boolean allowNewBackup();
}
