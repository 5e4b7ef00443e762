/*
 * Keeps source data files for a transformation in the folder source/<transformation id> under the
 * project's test data folder, created on disk when the store is built. update copies an outside
 * file into that folder, deflated unless it already looks zipped, and marks the stored file as
 * latest; a file already inside is only marked. getFileList puts the latest file first, then every
 * other non-folder file except the latest-file property file.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import com.google.common.collect.Sets;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.integration.client.project.ProjectFolders;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.loadsource.client.LatestFile;
import org.alrania.integration.loadsource.client.LoadSourceFileStore;
import org.alrania.io.Folder;
import org.alrania.ui.util.file.FileUi;
import org.alrania.util.zip.ZipUtils;

public final class LoadSourceFileStoreImpl implements LoadSourceFileStore {

    private final Folder root;
    private final LatestFile latestFile;

    public LoadSourceFileStoreImpl(Transformation tx) throws FileStoreException {
        root = createRootFolder(tx);
        latestFile = new LatestFile(root);
    }

    private Folder createRootFolder(Transformation tx) {
        Folder testDataFolder = ProjectFolders.getTestDataFolder(ProjectUtils.getProject(tx)
                .getLocationOnDisk());
        Folder folder = new Folder(testDataFolder, new String[] {"source", tx.getID().toString()});
        folder.createOnDisk();
        return folder;
    }

    public Folder getRoot() {
        return root;
    }

    public boolean contains(File file) {
        // A file counts as stored only if it exists on disk and lies inside the root folder.
        return file.exists() && root.contains(file);
    }

    public void update(File file) {
        try {
            File storedFile;
            if (contains(file)) {
                storedFile = file;
            }
            else {
                // The copy keeps the source file's name, so it replaces any stored file with the
                // same name.
                storedFile = root.getFile(file.getName());
                writeFileToFileStore(file, storedFile);
            }
            latestFile.update(storedFile);
        }
        catch (IOException e) {
            logStoreFileFailed(e);
        }
    }

    private void writeFileToFileStore(File file, File f) throws IOException {
        // A file that already looks zipped is copied unchanged, and any other file is stored
        // deflated, so stored content is compressed in both cases.
        if (ZipUtils.isLikelyZipped(file)) {
            Files.copy(file, f);
        }
        else {
            byte[] data = ZipUtils.deflateFileContents(file);
            Files.write(data, f);
        }
    }

    private void logStoreFileFailed(Exception e) {
        ErrorLog.log(getClass(), "Failed to store the source file in the project's file store.",
                e);
    }

    public boolean removeFile(File file) {
        // The file is deleted only if its name is found in the root folder, and the latest-file
        // record is cleared only after a successful delete.
        if (root.contains(file.getName()) && file.delete()) {
            latestFile.deleteFile(file);
            return true;
        }
        else {
            return false;
        }
    }

    public FileUi[] getFileList() {
        // A linked set keeps insertion order, so the latest file stays first, and the same file
        // met again in the folder listing is dropped when it equals that entry.
        Set<FileUi> files = Sets.newLinkedHashSet();
        FileUi f = getLatestFile();
        if (f != null) {
            files.add(f);
        }
        for (File file : root.listNonFolders()) {
            if (!latestFile.isPropertyFile(file)) {
                files.add(new FileUi(file, root.asJavaFile()));
            }
        }
        return files.toArray(new FileUi[files.size()]);
    }

    public FileUi getLatestFile() {
        return latestFile.getLatest();
    }
}
