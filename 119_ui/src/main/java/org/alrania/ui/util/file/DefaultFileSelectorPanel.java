package org.alrania.ui.util.file;

import javax.swing.JTextField;

import org.alrania.ui.widget.text.KongaTextField;

/**
 * A concrete <code>FileSelectorPanel</code>.
 * 
 *
 */
public final class DefaultFileSelectorPanel extends AbstractFileSelectorPanel {
    /**
     * Creates a <code>DefaultFileSelectorPanel</code>.
     * 
     * @param fileChooser
     *            the file chooser
     * @param mode
     *            the file selection mode
     * @param title
     *            the panel's title
     * @param recentFiles
     *            the recent file store
     */
    public DefaultFileSelectorPanel(final FileChooser fileChooser,
            final Mode mode, final String title, final RecentFileStore recentFiles) {
        super(fileChooser, mode, title, recentFiles);
    }

    @Override
    protected JTextField createTextField() {
        // 40 sets the preferred column width of the path field.
        return new KongaTextField(40);
    }

    @Override
    public void displayLastFile() {
        final RecentFileStore recentFiles = getRecentFiles();
        if (recentFiles != null) {
            final FileUi lastFile = recentFiles.latestFile();
            if (lastFile != null) {
                setSelectedFile(lastFile.getFile());
            }
        }
    }
}
