/*
 * Keeps recently used files in memory, newest first, and mirrors them to preferences under one
 * indexed key per slot. The constructor loads up to historySize slots and stops at the first empty
 * one. update moves a file to the front. remove drops a matching file. Both then rewrite every one
 * of the historySize slots, so slots past the end of the list are cleared. Slot 0 uses the bare
 * key name and slot i uses the name plus "_" and i+1.
 */
package org.alrania.ui.util.file;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;

import java.io.File;
import java.util.LinkedHashSet;

import org.alrania.util.preference.KongaPreferences;
import org.alrania.util.preference.PreferencesKey;

/**
 * {@link RecentFileStore} implementation using {@link KongaPreferences preferences}.
 */
public final class PreferencesFileStore implements RecentFileStore {

    private final PreferencesKey key;
    private final int historySize;

    private final KongaPreferences preferences;
    /**
     * Insertion order is the recency order: the first element is the latest file. Duplicates are
     * dropped only as far as FileUi equality detects them.
     */
    private LinkedHashSet<FileUi> storedFiles;

    /**
     * Creates an instance that stores {@code historySize} files in the preferences identified by {@code key}.
     */
    public PreferencesFileStore(PreferencesKey key, int historySize) {
        Preconditions.checkNotNull(key, "key");
        Preconditions.checkArgument(historySize > 0, "size must be > 0 (was " + historySize + ')');
        this.key = key;
        this.historySize = historySize;
        preferences = KongaPreferences.getPreferences(key);
        storedFiles = new LinkedHashSet<>();
        init();
    }

    private void init() {
        String keyName = key.keyName();
        for (int i = 0; i < historySize; i++) {
            File file = preferences.getFile(getIndexedKeyName(keyName, i), null);
            if (file == null) {
                // Loading ends at the first empty slot, so entries stored after a gap are never
                // read back.
                break;
            }
            storedFiles.add(new FileUi(file));
        }
    }

    @Override
    public FileUi latestFile() {
        if (storedFiles.isEmpty()) {
            return null;
        }
        return Iterables.get(storedFiles, 0);
    }

    @Override
    public FileUi[] recentFiles() {
        return storedFiles.toArray(new FileUi[storedFiles.size()]);
    }

    @Override
    public boolean remove(File file) {
        boolean removed = false;
        for (FileUi uiFile : storedFiles) {
            if (uiFile.getFile().equals(file)) {
                // The loop breaks right after removing so the for-each iterator is not advanced
                // over the modified set.
                storedFiles.remove(uiFile);
                removed = true;
                break;
            }
        }

        if (removed) {
            updatePreferenceStore();
        }
        return removed;
    }

    @Override
    public void update(File file) {
        if (file == null) {
            return;
        }
        updateInternalStore(file);
        updatePreferenceStore();
    }

    private void updateInternalStore(File file) {
        // Rebuilds the set with the new file first, followed by the old entries not equal to it.
        // With [b, a], update(a) gives [a, b].
        LinkedHashSet<FileUi> list = new LinkedHashSet<>();
        list.add(new FileUi(file));
        for (FileUi uiFile : storedFiles) {
            if (!list.contains(uiFile)) {
                list.add(uiFile);
            }
        }
        // The in-memory set is not trimmed here; only its first historySize entries are written to
        // preferences.
        storedFiles = list;
    }

    private void updatePreferenceStore() {
        String keyName = key.keyName();
        int i = 0;
        for (FileUi uiFile : storedFiles) {
            preferences.putFile(getIndexedKeyName(keyName, i), uiFile.getFile());
            if (++i == historySize) {
                break;
            }
        }
        // Clears the leftover slots. With historySize 3 and two files, slots 0 and 1 get files and
        // slot 2 gets null.
        while (i < historySize) {
            preferences.putFile(getIndexedKeyName(keyName, i++), null);
        }
    }

    private static String getIndexedKeyName(String keyName, int i) {
        // With key name "recent": i=0 gives "recent", i=1 gives "recent_2", i=2 gives "recent_3".
        return i < 1 ? keyName : keyName + '_' + (i + 1);
    }
}
