package org.alrania.ui.util.file;

import java.awt.Component;
import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Indirection over an actual file chooser.
 * 
 *
 */
public interface FileChooser {
    /** Files can be selected. */
    public static final SelectionMode FILES_ONLY = SelectionMode.FILES_ONLY;

    /** Directories can be selected. */
    public static final SelectionMode DIRECTORIES_ONLY = SelectionMode.DIRECTORIES_ONLY;

    /** Files and directories can be selected. */
    public static final SelectionMode FILES_AND_DIRECTORIES = SelectionMode.FILES_AND_DIRECTORIES;

    /**
     * Indicates which types of files can be selected by a file chooser.
     * 
     *
     */
    public enum SelectionMode {
        /** Files can be selected. */
        FILES_ONLY,
        /** Directories can be selected. */
        DIRECTORIES_ONLY,
        /** Files and directories can be selected. */
        FILES_AND_DIRECTORIES
    }

    /**
     * Checks if an existing file should be overwritten when saving a file.
     * 
     *
     */
    public interface OverwriteConfirmer {
        /**
         * Checks if an existing file should be overwritten when saving a file.
         * 
         * @param existingFile
         *            the existing file
         * @return <code>true</code> if the file should be overwritten;
         *         <code>false</code> if it shouldn't be and should be saved
         *         under another name
         */
        boolean confirmOverwrite(final File existingFile);
    }

    /**
     * A confirmer that allows any file to be overwritten.
     */
    public static final OverwriteConfirmer ALWAYS_ALLOW_OVERWRITES = new OverwriteConfirmer() {
        // Stateless and shared. Installing it with setOverwriteConfirmer makes save dialogs return
        // existing files without asking the user, because confirmation always answers true.
        @Override
        public boolean confirmOverwrite(final File existingFile) {
            return true;
        }
    };

    /**
     * Sets the file that the file chooser should open to.
     * 
     * @param file
     *            the file to select
     */
    void setSelectedFile(File file);

    /**
     * Sets the file selection mode (file, directory, or both).
     * 
     * @param selectionMode
     *            the file selection mode
     * @see FileChooser#FILES_ONLY
     * @see FileChooser#DIRECTORIES_ONLY
     * @see FileChooser#FILES_AND_DIRECTORIES
     */
    void setSelectionMode(SelectionMode selectionMode);

    /**
     * Returns the file selection mode.
     * 
     * @return the file selection mode
     */
    SelectionMode getSelectionMode();

    /**
     * Sets the object that will ask the user before overwriting a file when
     * saving the file.
     * 
     * @param confirmer
     *            the overwrite confirmer
     */
    void setOverwriteConfirmer(OverwriteConfirmer confirmer);

    /**
     * Returns the current directory for the file chooser.
     * 
     * @return the current directory
     */
    File getCurrentDirectory();

    /**
     * Saves a file by showing a file chooser.
     * 
     * @param parent
     *            the parent for the file chooser
     * @param filter
     *            the filter for allowed files to save
     * @param title
     *            the title of the file chooser
     * @return the selected file, or <code>null</code> if a file was not saved
     *         or an existing file is being over-written and the user did not
     *         confirm the over-write
     */
    File getFileToSave(Component parent, FileFilter filter, String title);

    /**
     * Saves a file by showing a file chooser.
     * 
     * @param parent
     *            the parent for the file chooser
     * @param startingDir
     *            the starting file or directory
     * @param filter
     *            the filter for allowed files to save
     * @param title
     *            the title of the file chooser
     * @return the selected file, or <code>null</code> if a file was not saved
     *         or an existing file is being over-written and the user did not
     *         confirm the over-write
     */
    File getFileToSave(Component parent, File startingDir,
            FileFilter filter, String title);

    /**
     * Saves a file by showing a file chooser. This method automatically updates
     * the recent file store if a file is selected by the user. The recent file
     * store is also used to preselect the file displayed since the most recently
     * used file will be the first displayed.
     * 
     * @param parent
     *            the parent for the file chooser
     * @param filter
     *            the filter for allowed files to save
     * @param files
     *            the recent file store; can be <code>null</code>
     * @return the selected file, or <code>null</code> if a file was not saved
     *         or an existing file is being over-written and the user did not
     *         confirm the over-write
     */
    File getFileToSave(Component parent, FileFilter filter,
            RecentFileStore files);

    /**
     * Saves a file by showing a file chooser. This method automatically updates
     * the recent file store if a file is selected by the user. The recent file
     * store is also used to preselect the file displayed since the most recently
     * used file will be the first displayed.
     * 
     * @param parent
     *            the parent for the file chooser
     * @param filter
     *            the filter for allowed files to save
     * @param files
     *            the recent file store; can be <code>null</code>
     * @param title
     *            the title of the file chooser
     * @return the selected file, or <code>null</code> if a file was not saved
     *         or an existing file is being over-written and the user did not
     *         confirm the over-write
     */
    File getFileToSave(Component parent, FileFilter filter,
            RecentFileStore files, String title);

    /**
     * Saves a file by showing a file chooser. This method automatically updates
     * the recent file store if a file is selected by the user. The recent file
     * store is also used to preselect the file displayed since the most recently
     * used file will be the first displayed. The <code>selectedFile</code>
     * parameter can be used to force the specific file that should be selected.
     * 
     * @param parent
     *            the parent for the file chooser
     * @param filter
     *            the filter for allowed files to save
     * @param files
     *            the recent file store; can be <code>null</code>
     * @param title
     *            the title of the file chooser
     * @param selectedFile
     *            the file to be selected; can be <code>null</code>
     * @return the selected file, or <code>null</code> if a file was not saved
     *         or an existing file is being over-written and the user did not
     *         confirm the over-write
     */
    File getFileToSave(Component parent, FileFilter filter,
            RecentFileStore files, String title, File selectedFile);

    /**
     * Opens a file by showing a file chooser.
     * 
     * @param parent
     *            the parent for the file chooser
     * @param filter
     *            the filter for allowed files to open
     * @param title
     *            the title of the file chooser
     * @return the selected file, or <code>null</code> if a file was not
     *         selected
     */
    File getFileToOpen(Component parent, FileFilter filter, String title);

    /**
     * Opens a file by showing a file chooser. This method automatically updates
     * the recent file store if a file is selected by the user. The recent file
     * store is also used to preselect the file displayed since the most recently
     * used file will be the first displayed.
     * 
     * @param parent
     *            the parent for the file chooser
     * @param filter
     *            the filter for allowed files to open
     * @param files
     *            the recent file store; can be <code>null</code>
     * @return the selected file, or <code>null</code> if a file was not
     *         selected
     */
    File getFileToOpen(Component parent, FileFilter filter,
            RecentFileStore files);

    /**
     * Opens a file by showing a file chooser. This method automatically updates
     * the recent file store if a file is selected by the user. The recent file
     * store is also used to preselect the file displayed since the most recently
     * used file will be the first displayed.
     * 
     * @param parent
     *            the parent for the file chooser
     * @param filter
     *            the filter for allowed files to open
     * @param files
     *            the recent file store; can be <code>null</code>
     * @param title
     *            the title of the file chooser
     * @return the selected file, or <code>null</code> if a file was not
     *         selected
     */
    File getFileToOpen(Component parent, FileFilter filter,
            RecentFileStore files, String title);
}
