/*
 * Holds the structure file selection state as named properties: input mode, folder list, selected
 * folder, that folder's files, selected file, local file and a busy flag. Selecting a folder fires
 * a listener that replaces the available files with that folder's files. For that reason
 * setAvailableFolders clears both selections and swaps the folder list. It then restores the
 * folder by name and the file by path within the restored folder. The XML model offers every input
 * mode, and the JSON model all except LOCAL.
 */
package org.alrania.integration.client.ui.structure.editor.xml;

import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.WaitStateBinding;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

/**
 * Model for selecting a structure file, either an existing file on the server or a local file.
 */
public final class StructureFileSelectionModel extends AbstractPropertyBasedModel {

    /**
     * These names are used to create the properties and to look them up, as with
     * getProperty(BUSY).
     */
    public static final String INPUT_MODE = "mode";
    public static final String FOLDERS = "folders";
    public static final String SELECTED_FOLDER = "selectedFolder";
    public static final String AVAILABLE_FILES = "availableFiles";
    public static final String SELECTED_FILE = "selectedFile";
    public static final String LOCAL_FILE = "localFile";
    public static final String BUSY = "busy";

    public static StructureFileSelectionModel forXml() {
        return new StructureFileSelectionModel(EnumSet.allOf(FileInputMode.class));
    }

    public static StructureFileSelectionModel forJson() {
        return new StructureFileSelectionModel(EnumSet.of(FileInputMode.EXISTING, FileInputMode.FROM_SAMPLE_FILE));
    }

    private final EnumSet<FileInputMode> inputModes;

    /**
     * @param inputModes the input modes to be supported by the model
     */
    private StructureFileSelectionModel(EnumSet<FileInputMode> inputModes) {
        this.inputModes = inputModes;
        // All field initializers, including those declared below, run before this body, so
        // selectedFolder already exists.
        selectedFolder.addListener(new SelectedFolderListener());
    }

    public EnumSet<FileInputMode> getAllInputModes() {
        // Returns a copy, so callers cannot change the supported modes.
        return EnumSet.copyOf(inputModes);
    }

    public FileInputMode getInputMode() {
        return inputMode.get();
    }

    public Property<FileInputMode> getInputModeProperty() {
        return inputMode;
    }

    public void setInputMode(FileInputMode mode) {
        inputMode.set(mode);
    }

    /**
     * The mode starts as EXISTING.
     */
    private final Property<FileInputMode> inputMode =
            (Property) newProperty(INPUT_MODE, FileInputMode.EXISTING);

    public List<ServerFileFolder> getFolders() {
        return folders.get();
    }

    public ListProperty<ServerFileFolder> getFoldersProperty() {
        return folders;
    }

    public Property<ServerFileFolder> getSelectedFolderProperty() {
        return selectedFolder;
    }

    public void clearAvailableFiles() {
        availableFiles.clear();
    }

    public ListProperty<ServerFile> getAvailableFilesProperty() {
        return availableFiles;
    }

    /**
     * Collects the files of every folder into a hash set, so equal files appear once and the order
     * is unspecified.
     */
    public Set<ServerFile> getAllFiles() {
        Set<ServerFile> result = Sets.newHashSet();
        for (ServerFileFolder folder : folders.get()) {
            Iterables.addAll(result, folder.allFiles());
        }
        return result;
    }

    public void setAvailableFolders(Collection<ServerFileFolder> availableFolders) {

        // Remember selections, if any
        ServerFileFolder selectedFolder = this.selectedFolder.get();
        ServerFile selectedFile = this.selectedFile.get();

        // Clear selections before we change the underlying lists
        this.selectedFolder.set(null);
        this.selectedFile.set(null);

        folders.setIterable(availableFolders);

        // Restoring the folder fires SelectedFolderListener, which refills availableFiles before
        // the file is looked up.
        restoreFolderSelection(selectedFolder, availableFolders);
        restoreFileSelection(selectedFile);
    }

    private void restoreFolderSelection(ServerFileFolder selectedFolder, Collection<ServerFileFolder> availableFolders) {
        // With no folders, both selections stay null.
        if (availableFolders.isEmpty()) {
            return;
        }
        if (selectedFolder != null) {
            // Match the previously selected folder by name
            for (ServerFileFolder f : availableFolders) {
                // After a refresh the folder objects are new, so the match is by name: an old
                // "Orders" folder reselects the new "Orders".
                if (selectedFolder.getName().equals(f.getName())) {
                    this.selectedFolder.set(f);
                    return;
                }
            }
        }
        // Set a default folder selection
        this.selectedFolder.set(Iterables.get(availableFolders, 0));
    }

    private void restoreFileSelection(ServerFile selectedFile) {
        if (selectedFile == null) {
            return;
        }
        // This will have changed after setting availableFolders
        ServerFileFolder selectedFolder = this.selectedFolder.get();
        if (selectedFolder == null) {
            return;
        }
        for (ServerFile f : selectedFolder.allFiles()) {
            // Files are matched by file path, not by identity. When nothing matches, the file
            // selection stays null.
            if (f.getFilePath().equals(selectedFile.getFilePath())) {
                setSelectedServerFile(f);
                return;
            }
        }
    }

    public Property<ServerFile> getSelectedFileProperty() {
        return selectedFile;
    }

    public ServerFile getSelectedServerFile() {
        return selectedFile.get();
    }

    public void setSelectedServerFile(ServerFile serverFile) {
        selectedFile.set(serverFile);
    }

    public void setSelectedServerFileFromPath(String filePath) {
        // Null clears the selection. A path that matches no file leaves the current selection
        // unchanged.
        if (filePath == null) {
            setSelectedServerFile(null);
        } else {
            // Searches the files of every folder, not only the selected one, and does not change
            // the selected folder to match.
            for (ServerFile f : getAllFiles()) {
                if (filePath.equals(f.getFilePath())) {
                    setSelectedServerFile(f);
                    return;
                }
            }
        }
    }

    public File getLocalFile() {
        return localFile.get();
    }

    public Property<File> getLocalFileProperty() {
        return localFile;
    }

    private final ListProperty<ServerFileFolder> folders = newListProperty(FOLDERS);
    private final Property<ServerFileFolder> selectedFolder = (Property) newProperty(SELECTED_FOLDER);

    private final ListProperty<ServerFile> availableFiles = newListProperty(AVAILABLE_FILES);
    private final Property<ServerFile> selectedFile = (Property) newProperty(SELECTED_FILE);

    private final Property<File> localFile = (Property) newProperty(LOCAL_FILE);
    /**
     * Starts as FALSE, so isBusy can unbox it before any setBusy call.
     */
    private final Property<Boolean> busy = (Property) newProperty(BUSY, Boolean.FALSE);

    public boolean isBusy() {
        return busy.get();
    }

    public void setBusy(boolean value) {
        busy.set(value);
    }

    public Binding bindBusyState(WaitService waitService) {
        // The wait service follows the busy flag, and syncUi applies the current value at once.
        WaitStateBinding binding = new WaitStateBinding(busy, waitService);
        binding.syncUi();
        return binding;
    }

    private class SelectedFolderListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // A null folder, as set while setAvailableFolders clears the selection, empties the
            // file list.
            ServerFileFolder folder = (ServerFileFolder) evt.getNewValue();
            if (folder == null) {
                availableFiles.clear();
            } else {
                availableFiles.setIterable(folder.allFiles());
            }
        }

    }

}
