package org.alrania.ui.util.file;

import com.google.common.base.Preconditions;

/**
 * Creates UI widgets for picking a file off the file system.
 * <p>
 * File selector panels are also associated with a function / mode, meaning
 * whether the user is opening or saving a file:
 * <ul>
 * <li>open: when the user wants to open a file as the target file for a read
 * operation.</li>
 * <li>save: when the user wants to save a file as the target for a write
 * operation.</li>
 * </ul>
 * 
 *
 * @see FileSelectorPanel
 */
public abstract class FileSelectorPanelFactory {
    /**
     * Creates a panel that allows the user to choose a single file to open or save.
     * 
     * @param fileChooser
     *            provides the logic for the file chooser dialog
     * @param mode
     *            the function (open, save)
     * @param labelText
     *            the text to display next to the widget
     * @param recentFiles
     *            an optional list of recent file for suggestion; can be
     *            <code>null</code>
     * @return the newly-created panel
     */
    public abstract FileSelectorPanel singleFilePanel(FileChooser fileChooser,
            FileSelectorPanel.Mode mode, String labelText,
            RecentFileStore recentFiles);

    /**
     * Creates a panel that allows the user to choose a file to open or save
     * from a list of recent files.
     * 
     * @param fileChooser
     *            provides the logic for the file chooser dialog
     * @param mode
     *            the function (open, save)
     * @param labelText
     *            the text to display next to the widget
     * @param recentFiles
     *            a required list of recent files
     * @return the newly-created panel
     */
    public abstract FileSelectorPanel recentFilesPanel(FileChooser fileChooser,
            FileSelectorPanel.Mode mode, String labelText,
            RecentFileStore recentFiles);

    /**
     * Returns a file selector panel factory that creates UI widgets.
     * 
     * @return the new file selector panel factory
     */
    public static FileSelectorPanelFactory newInstance() {
        // Stateless; every call builds a fresh panel.
        return new FileSelectorPanelFactory() {
            @Override
            public FileSelectorPanel singleFilePanel(final FileChooser fileChooser,
                    final FileSelectorPanel.Mode mode, final String labelText,
                    final RecentFileStore recentFiles) {
                // recentFiles may be null for a single-file panel.
                return new DefaultFileSelectorPanel(fileChooser, mode, labelText, recentFiles);
            }

            @Override
            public FileSelectorPanel recentFilesPanel(final FileChooser fileChooser,
                    final FileSelectorPanel.Mode mode, final String labelText,
                    final RecentFileStore recentFiles) {
                // Fails fast with a NullPointerException naming "recentFiles", before any panel is
                // built.
                Preconditions.checkNotNull(recentFiles, "recentFiles");
                return new RecentFileSelectorPanel(fileChooser, mode, labelText, recentFiles);
            }
        };
    }
}
