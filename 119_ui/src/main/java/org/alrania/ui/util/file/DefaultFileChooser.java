package org.alrania.ui.util.file;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.widget.DefaultFileChooserFactory;
import org.alrania.ui.widget.FileChooserFactory;
import org.alrania.util.file.ExtensionBasedFileFilter;

/**
 * A wrapper around a Swing file chooser.
 * 
 *
 * @see FileSelectorPanel
 */
public final class DefaultFileChooser implements FileChooser {
    /**
     * The same Swing chooser is reused by every dialog this object opens. Each getFileChooser
     * overload resets its filters and selection, so state from one dialog carries into the next
     * only where this code lets it.
     */
    private final JFileChooser fileChooser;
    /**
     * May stay null until the first overwrite check, when getOverwriteConfirmer installs a
     * DefaultConfirmer.
     */
    private OverwriteConfirmer confirmer;

    /**
     * Creates a file chooser using the default file chooser factory.
     */
    public DefaultFileChooser() {
        this(new DefaultFileChooserFactory());
    }

    /**
     * Creates a file chooser by using an implementation-specific factory.
     * 
     * @param factory
     *            the file chooser factory
     */
    public DefaultFileChooser(final FileChooserFactory factory) {
        this(factory, null);
    }

    /**
     * Creates a file chooser using a factory and an overwrite confirmer.
     * 
     * @param factory
     *            the file chooser factory
     * @param confirmer
     *            the confirmer used before overwriting a file
     */
    public DefaultFileChooser(final FileChooserFactory factory,
            final OverwriteConfirmer confirmer) {
        this.confirmer = confirmer;
        // The factory is consulted once; every dialog afterwards reuses this instance.
        fileChooser = factory.newFileChooser();
    }

    @Override
    public void setOverwriteConfirmer(final OverwriteConfirmer confirmer) {
        this.confirmer = confirmer;
    }

    @Override
    public void setSelectedFile(final File file) {
        fileChooser.setSelectedFile(file);
    }

    @Override
    public File getCurrentDirectory() {
        return fileChooser.getCurrentDirectory();
    }

    /**
     * Sets the current directory for the file chooser.
     * 
     * @param dir
     *            the directory to set
     */
    public void setCurrentDirectory(final File dir) {
        fileChooser.setCurrentDirectory(dir);
    }

    @Override
    public void setSelectionMode(final SelectionMode selectionMode) {
        // A null mode throws NullPointerException from the enum switch. Any other value leaves the
        // current mode unchanged.
        switch (selectionMode) {
        case FILES_ONLY:
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            break;
        case DIRECTORIES_ONLY:
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            break;
        case FILES_AND_DIRECTORIES:
            fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            break;
        default:
            break;
        }
    }

    @Override
    public SelectionMode getSelectionMode() {
        // Only the three Swing modes are mapped back; any other value reaching the default branch
        // fails with AssertionError.
        switch (fileChooser.getFileSelectionMode()) {
        case JFileChooser.FILES_ONLY:
            return FileChooser.FILES_ONLY;
        case JFileChooser.DIRECTORIES_ONLY:
            return FileChooser.DIRECTORIES_ONLY;
        case JFileChooser.FILES_AND_DIRECTORIES:
            return FileChooser.FILES_AND_DIRECTORIES;
        default:
            throw new AssertionError(); // can't happen
        }
    }

    /**
     * Created on first use and kept, so later calls return the same confirmer until
     * setOverwriteConfirmer replaces it.
     */
    public OverwriteConfirmer getOverwriteConfirmer() {
        if (confirmer == null) { // this is only called when saving a file
            confirmer = new DefaultConfirmer();
        }
        return confirmer;
    }

    /**
     * Sets the file view. This method proxies the <code>setFileView</code>
     * method on <code>JFileChooser</code>.
     * 
     * @param fileView
     *            the file view
     */
    public void setFileView(final FileView fileView) {
        fileChooser.setFileView(fileView);
    }

    @Override
    public File getFileToSave(final Component parent, final FileFilter filter,
            final String title) {
        return getFileToSave(parent, filter, (RecentFileStore) null, title);
    }

    @Override
    public File getFileToSave(final Component parent, final FileFilter filter,
            final RecentFileStore files) {
        return getFileToSave(parent, filter, files, (String) null);
    }

    @Override
    public File getFileToSave(final Component parent, final FileFilter filter,
            final RecentFileStore files, final String title, final File file) {
        return getFileToSaveImpl(parent, filter, files, title, file);
    }

    @Override
    public File getFileToSave(final Component parent, final FileFilter filter,
            final RecentFileStore files, final String title) {
        return getFileToSaveImpl(parent, filter, files, title, null);
    }

    /**
     * Order matters. The extension is fixed first, so both the recent store and the overwrite
     * check see the final name. The recent store is updated before confirmation, so a declined
     * overwrite still records the file. Returns null on cancel or a declined overwrite.
     */
    private File getFileToSaveImpl(final Component parent,
            final FileFilter filter, final RecentFileStore files,
            final String title, final File selectedFile) {
        final JFileChooser fileChooser = getFileChooser(filter, files,
                selectedFile);
        fileChooser.setDialogTitle(title);

        if (fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {

            File file = fileChooser.getSelectedFile();

            // The helper returns the same instance when nothing changed, so an identity comparison
            // is enough to detect a rewritten name.
            final File newFile = ensureFileToSaveHasCorrectExtension(file,
                    filter);
            if (newFile != file) {
                // Keeps the chooser showing the corrected name the next time it opens.
                fileChooser.setSelectedFile(newFile);
                file = newFile;
            }

            if (files != null) {
                files.update(file);
            }

            // Only existing regular files are confirmed; an existing directory is returned without
            // asking.
            if (file.exists() && !file.isDirectory()) {
                if (confirmOverWrite(file)) {
                    return file;
                }
                return null;
            }
            return file;
        }
        return null;
    }

    /**
     * Only the first extension of the filter is appended. For example, with extensions "xml" and
     * "xsd", typing "report" gives "report.xml", and an extension given as ".xml" gives the same
     * result. Names the filter already accepts, non-extension filters and filters without
     * extensions return the input unchanged.
     */
    private File ensureFileToSaveHasCorrectExtension(final File file,
            final FileFilter filter) {
        // filter must be an ExtensionBasedFileFilter in order to be able to
        // apply an extension to the file
        if (filter instanceof ExtensionBasedFileFilter) {
            if (filter.accept(file)) {
                return file;
            }
            final Iterator<String> extensions = ((ExtensionBasedFileFilter) filter)
                    .getExtensions();
            if (extensions.hasNext()) {
                final String extension = extensions.next();

                // we might or might not have the dot already
                final String dottedExtension = extension.startsWith(".") ? extension
                        : "." + extension;

                return new File(file.getParent(), file.getName()
                        + dottedExtension);

            }
        }
        return file;
    }

    @Override
    public File getFileToSave(final Component parent, final File startingDir,
            final FileFilter filter, final String title) {
        // startingDir goes to setSelectedFile, so a file here is preselected. This overload
        // neither fixes extensions nor updates a recent store.
        final JFileChooser fileChooser = getFileChooser(startingDir, filter);
        fileChooser.setDialogTitle(title);
        if (fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
            final File file = fileChooser.getSelectedFile();
            if (file.exists() && !file.isDirectory()) {
                if (confirmOverWrite(file)) {
                    return file;
                }
                return null;
            }
            return file;
        }
        return null;
    }

    private boolean confirmOverWrite(final File file) {
        return getOverwriteConfirmer().confirmOverwrite(file);
    }

    @Override
    public File getFileToOpen(final Component parent, final FileFilter filter,
            final String title) {
        return getFileToOpen(parent, filter, (RecentFileStore) null, title);
    }

    @Override
    public File getFileToOpen(final Component parent, final FileFilter filter,
            final RecentFileStore files) {
        return getFileToOpen(parent, filter, files, null);
    }

    @Override
    public File getFileToOpen(final Component parent, final FileFilter filter,
            final RecentFileStore files, final String title) {
        // Open dialogs never rename the file or ask about overwriting. The recent store is updated
        // only when the user approves.
        final JFileChooser fileChooser = getFileChooser(filter, files, null);
        fileChooser.setDialogTitle(title);

        File file = null;
        if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            file = fileChooser.getSelectedFile();
            if (files != null) {
                files.update(file);
            }
        }
        return file;
    }

    /**
     * Every choosable filter is removed, including accept-all. The next line restores accept-all,
     * so stale filters from an earlier dialog disappear.
     */
    private JFileChooser getFileChooser(final File startingDir,
            final FileFilter filter) {
        for (final FileFilter f : fileChooser.getChoosableFileFilters()) {
            fileChooser.removeChoosableFileFilter(f);
        }
        fileChooser.setAcceptAllFileFilterUsed(true);
        // TODO only apply the filter if it's part of the combo box
        fileChooser.setFileFilter(filter);
        // A null startingDir is passed through and clears the selection.
        fileChooser.setSelectedFile(startingDir);
        return fileChooser;
    }

    private JFileChooser getFileChooser(final FileFilter filter,
            final RecentFileStore files, final File startingDir) {
        for (final FileFilter f : fileChooser.getChoosableFileFilters()) {
            fileChooser.removeChoosableFileFilter(f);
        }
        fileChooser.setAcceptAllFileFilterUsed(true);

        // TODO only apply the filter if it's part of the combo box
        fileChooser.setFileFilter(filter);

        // An explicit file takes precedence over the recent store. With neither given, the
        // selection from the previous dialog stays.
        if (startingDir != null) {
            fileChooser.setSelectedFile(startingDir);
        } else {
            customizeFileChooser(files);
        }
        return fileChooser;
    }

    /**
     * Does nothing when there is no store or it is empty.
     */
    private void customizeFileChooser(final RecentFileStore recentFiles) {
        if (recentFiles == null) {
            return;
        }
        final FileUi lastFile = recentFiles.latestFile();
        if (lastFile != null) {
            final File file = lastFile.getFile();
            // A recent file that no longer exists cannot be selected, so the chooser opens in its
            // former folder instead.
            if (file.exists()) {
                fileChooser.setSelectedFile(file);
            } else {
                // getParentFile can be null for a bare name; JFileChooser then falls back to the
                // user's default directory.
                fileChooser.setCurrentDirectory(file.getParentFile());
            }
        }
    }

    /**
     * Confirms that a file should be overwritten before saving.
     */
    public static class DefaultConfirmer implements OverwriteConfirmer {
        @Override
        public boolean confirmOverwrite(final File existingFile) {
            // Button texts come from the look and feel, so they follow its locale.
            final Object[] options = {
                    UIManager.getString("OptionPane.yesButtonText"),
                    UIManager.getString("OptionPane.noButtonText") };
            // options[1], "No", is the initial choice, so pressing Enter keeps the existing file.
            final int confirm = JOptionPane.showOptionDialog(
                    getDialogOwner(),
                    getMessageObject(existingFile),
                    UiResourceBundle.getString("Warning"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, options,
                    options[1]);

            // yes is at position 0
            return confirm == JOptionPane.YES_OPTION;
        }

        /**
         * The message to display when asking to confirm an overwrite. The
         * default implementation uses the i18n string
         * "DefaultFileChooser.ConfirmOverwrite" and passes in the file name.
         * 
         * @see {@link #getMessageObject(File)}
         * 
         * @param existingFile
         *            the file that will be overwritten
         * @return the message
         */
        protected String getMessage(final File existingFile) {
            // The resource pattern receives the absolute path as argument {0}.
            return MessageFormat.format(UiResourceBundle
                    .getString("DefaultFileChooser.ConfirmOverwrite"),
                    existingFile.getAbsolutePath());
        }

        /**
         * The message object to display when asking to confirm an overwrite.
         * The default implementation just wraps the
         * {@link #getMessage(File)} message in a {@link JLabel}.
         * 
         * @see JOptionPane
         * 
         * @param existingFile
         *            the file that will be overwritten
         * @return the message object
         */
        protected JComponent getMessageObject(final File existingFile) {
            return new JLabel(getMessage(existingFile));
        }

        /**
         * The window that should be made owner of the confirm dialog. The
         * default implementation returns <code>null</code>.
         * 
         * @see JOptionPane
         * 
         * @return the dialog owner
         */
        protected Component getDialogOwner() {
            // With a null owner, JOptionPane uses its shared default frame; subclasses override
            // this to tie the dialog to a window.
            return null;
        }
    }
}
