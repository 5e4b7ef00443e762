package org.alrania.ui.widget;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * <p>Subclass of {@link JFileChooser} to fix some of the particularities of
 * Swing.
 */
public class KongaFileChooser extends JFileChooser {

    private Predicate<File> filter;

    public KongaFileChooser() {
        // The default predicate approves every selection, including none.
        filter = Predicates.alwaysTrue();
    }

    public KongaFileChooser(File currentDirectory, FileSystemView fileSystemView) {
        super(currentDirectory, fileSystemView);
        filter = Predicates.alwaysTrue();
    }

    public KongaFileChooser(File currentDirectory) {
        super(currentDirectory);
        filter = Predicates.alwaysTrue();
    }

    public KongaFileChooser(FileSystemView fileSystemView) {
        super(fileSystemView);
        filter = Predicates.alwaysTrue();
    }

    public KongaFileChooser(String currentDirectoryPath, FileSystemView fsv) {
        super(currentDirectoryPath, fsv);
        filter = Predicates.alwaysTrue();
    }

    public KongaFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
        filter = Predicates.alwaysTrue();
    }

    @Override
    public final void setSelectedFile(File file) {
        super.setSelectedFile(file);
        // Runs after super, so the name field shows the new file name.
        updateFileNameField(file);
    }

    private void updateFileNameField(File file) {
        // Only BasicFileChooserUI gives access to the name field; any other UI is left alone.
        if (!(getUI() instanceof BasicFileChooserUI)) {
            return;
        }

        BasicFileChooserUI ui = (BasicFileChooserUI) getUI();

        // A null file leaves the name field as it is.
        if (file != null) {
            // Only the file's name, not its full path, goes into the name field.
            ui.setFileName(file.getName());
        }
    }

    /**
     * <p>Specifies a predicate to approve the selected file(s) before accepting
     * them. If this method is not called, no approval check is performed.
     */
    public final void setApprovalFilter(Predicate<File> filter) {
        this.filter = Preconditions.checkNotNull(filter);
    }

    /**
     * Overriden approve selection method to make a check for selected files.
     */
    @Override
    public final void approveSelection() {
        // When the filter rejects the file, super.approveSelection() is not called and the chooser
        // stays open.
        if (isSelectedFileApproved()) {
            super.approveSelection();
        }
    }

    private boolean isSelectedFileApproved() {
        File file = getSelectedFile();
        // The predicate receives getSelectedFile(), which can be null.
        return filter.apply(file);
    }
}
