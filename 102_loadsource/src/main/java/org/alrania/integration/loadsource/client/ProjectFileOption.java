/*
 * Offers the project's existing source files as one of the source-file options, backed by a
 * SourceFileList that handles display, selection, deletion and the final-selection signal. The
 * option starts active and reports the selected file through getValue. It disables itself in its
 * option selector when it has no files, and it asks for chosen files to be recorded in the
 * project.
 */
package org.alrania.integration.loadsource.client;

import java.io.File;

import javax.swing.JComponent;

import org.alrania.integration.loadsource.client.resources.LoadSourceResources;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.file.FileUi;
import org.alrania.ui.util.option.OptionSelector;

/**
 * The option that allows the user to select one of the existing files in the project.
 */
public final class ProjectFileOption implements SourceFileOption {

    /**
     * Kept so that decorate(OptionSelector) can check whether any files exist.
     */
    private FileUi[] files;
    private final SourceFileList fileList;
    private boolean isActive = true;

    public ProjectFileOption(FileUi[] files) {
        this.files = files;
        fileList = new SourceFileList(files);
    }

    public void setFiles(FileUi[] files) {
        this.files = files.clone();
        fileList.setFiles(files);
    }

    public void setDeleteAction(SelectionAction action) {
        fileList.setDeleteAction(action);
    }

    public File getValue() {
        FileUi selected = fileList.getSelectedFile();
        // Null when nothing in the list is selected.
        return selected != null ? selected.getFile() : null;
    }

    public void setFinalSelectionMonitor(Receiver<Void> monitor) {
        fileList.setFinalSelectionMonitor(monitor);
    }

    public boolean includeSelectionInProject() {
        // Tells the provider to add a file chosen here to the project's recent-file store.
        return true;
    }

    public void decorate(UiCanvas canvas) {
        JComponent fillWith = BorderLayoutBuilder.fillWith(fileList);
        canvas.display(fillWith);
    }

    public void requestFocus() {
        fileList.requestFocus();
    }

    public void setActive(boolean active) {
        isActive = active;
        // Activating the option moves focus to the list, so a file can be picked at once.
        if (active)
            fileList.requestFocus();
    }

    public boolean isActive() {
        return isActive;
    }

    public void decorate(OptionSelector selector) {
        selector.setText(LoadSourceResources.getString("SourceDataFileProvider.UseExisting"));
        // A null or empty list disables the selector and marks the option inactive, so it no
        // longer counts as the active option.
        if (files == null || files.length == 0) {
            selector.setEnabled(false);
            setActive(false);
        }
    }
}
