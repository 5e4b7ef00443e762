package org.alrania.integration.loadsource.client;

import java.io.File;

import org.alrania.io.Folder;
import org.alrania.ui.util.file.FileUi;

/**
 * The source file store behind the file option selector.
 */
public interface LoadSourceFileStore {

    /**
     * The folder that holds the files of this store.
     */
    Folder getRoot();

    /**
     * @return true if the files within this directory contain the parameter file
     */
    boolean contains(File file);

    /**
     * Updates the store with the newly added <code>file</code>
     */
    void update(File file);

    /**
     * Returns whether a file was actually removed; callers refresh their list only then.
     */
    boolean removeFile(File file);

    /**
     * @return all files inside this store, in a particular order;
     */
    FileUi[] getFileList();

    /**
     * @return the latest file in this store, or <code>null</code> if no files are currently in
     *         this store.
     */
    FileUi getLatestFile();
}
