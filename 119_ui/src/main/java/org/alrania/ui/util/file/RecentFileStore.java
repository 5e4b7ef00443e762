package org.alrania.ui.util.file;

import java.io.File;

/**
 * Interface for a store holding recently selected files.
 * <p/>
 * After a file is selected, {@link #update(java.io.File)} should
 * be called with the selected file.
 */
public interface RecentFileStore {

    /** {@code RecentFileStore} that does nothing. */
    public static final RecentFileStore EMPTY = new RecentFileStore() {
        // EMPTY stores nothing: updates are ignored, remove always returns false, the list is
        // always empty and the latest file is null.
        @Override
        public void update(File newFile) {
            // Do nothing
        }

        @Override
        public boolean remove(File fileToRemove) {
            return false;
        }

        @Override
        public FileUi[] recentFiles() {
            // A new empty array on each call, so callers never share one instance.
            return new FileUi[0];
        }

        @Override
        public FileUi latestFile() {
            return null;
        }
    };

    /**
     * @return the most recent files, or an empty array if no files exist.
     */
    FileUi[] recentFiles();

    /**
     * @return the most recent file, or {@code null} if no file exists.
     */
    FileUi latestFile();

    /**
     * Update the list for most recent files.
     */
    void update(File newFile);

    /**
     * Remove the specified file from the list.
     *
     * @return {@code true} if the specified files was present in the list
     *         and removed, otherwise {@code false}.
     */
    boolean remove(File fileToRemove);
}
