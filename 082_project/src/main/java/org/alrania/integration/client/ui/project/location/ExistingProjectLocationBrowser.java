package org.alrania.integration.client.ui.project.location;

import com.google.common.base.Predicate;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.alrania.application.ui.widget.ApplicationFileChooserFactory;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectFolderDetector;
import org.alrania.integration.client.ui.project.browser.ProjectFileView;
import org.alrania.ui.widget.KongaFileChooser;

/**
 * Lets the user pick either a project file or a project directory. A directory is turned into the
 * project file inside it.
 */
final class ExistingProjectLocationBrowser {

    private static final boolean USE_NEW_FILE_VIEW = true;

    private static final FileFilter PROJECT_FILE_FILTER = new ProjectFile.Filter();

    /** Finds the project file inside a project directory */
    private final ProjectFolderDetector detector;

    public ExistingProjectLocationBrowser() {
        this.detector = new ProjectFolderDetector();
    }

    /**
     * @param initialFolder the directory to start with
     * @param parent File Dialog base of the file chooser
     * @return the file selected by the user or <code>null</code>
     */
    public File selectExistingProject(File initialFolder, Component parent) {
        File existingFile = null;
        JFileChooser chooser = createFileChooser(initialFolder);

        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            existingFile = chooser.getSelectedFile();
            // A chosen directory is replaced by the project file found inside it. The assert
            // relies on the approval filter having rejected directories that hold no project file.
            if (existingFile != null && existingFile.isDirectory()) {
                // a project directory is selected
                existingFile = detector.getProjectFile(existingFile);
                assert existingFile != null;
            }
        }

        return existingFile;
    }

    private JFileChooser createFileChooser(File initialFolder) {
        JFileChooser fileChooser = ApplicationFileChooserFactory.getFactory().newFileChooser();
        fileChooser.setMultiSelectionEnabled(false);
        // The approval filter can be set only on a KongaFileChooser. Other choosers approve any
        // selection.
        if(fileChooser instanceof KongaFileChooser) {
            ((KongaFileChooser) fileChooser).setApprovalFilter(new ApprovalFilter(fileChooser));
        }
        fileChooser.setFileView(new ProjectFileView(detector));
        // FILES_AND_DIRECTORIES lets the user approve either the project file itself or its
        // directory.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setFileFilter(PROJECT_FILE_FILTER);

        if (initialFolder != null) {
            fileChooser.setCurrentDirectory(initialFolder);
        }

        return fileChooser;
    }

    //
    // Inner classes
    //

    /** Prevents user from choosing a directory that does not hold a project file */
    private class ApprovalFilter implements Predicate<File> {
        private final JFileChooser fc;

        public ApprovalFilter(JFileChooser fc) {
            this.fc = fc;
        }

        @Override
        public boolean apply(final File file) {
            // A null or a plain file is always approved. Only directories are checked for a
            // project file.
            if (file == null || !file.isDirectory()) {
                return true;
            }
            if (detector.getProjectFile(file) != null) {
                // there is a project file in this directory
                return true;
            }
            // A rejected directory is opened in the chooser instead, so the dialog stays open and
            // the user keeps browsing inside it.
            fc.setCurrentDirectory(file);
            return false;
        }
    }
}
