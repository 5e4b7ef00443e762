package org.alrania.application.filestore;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Represents a file store.
 *
 */
public interface FileStore {

    /**
     * Root node of the store. As with any FileStoreFile, its tree can be walked through
     * getChildren.
     */
    FileStoreFile getRoot();

    /**
     * Adds the given file contents to the given path in
     * the file store.
     *
     * @param path path where the contents are to be added
     * @param contents string to be added
     * @param resolver class that resolves file collisions
     * @return file added under the given path
     * @throws FileStoreException if resolution of collisions
     *         indicates that the operation is to be cancelled
     */
    FileStoreFile addFile(String path, String contents, FileCollisionResolver resolver) throws FileStoreException;

    /**
     * Adds the given file contents to the given path in
     * the file store.
     *
     * @param path path where the contents are to be added
     * @param contents bytes to be added
     * @param resolver class that resolves file collisions
     * @return file added under the given path
     * @throws FileStoreException if resolution of collisions
     *         indicates that the operation is to be cancelled
     */
    FileStoreFile addFile(String path, byte[] contents, FileCollisionResolver resolver) throws FileStoreException;

    /**
     * Adds the given file to the given path in
     * the file store.
     *
     * @param file file system's file to be added
     * @param path path where the file is to be added
     * @param resolver class that resolves file collisions
     * @return file added under the given path
     * @throws FileStoreException if resolution of collisions
     *         indicates that the operation is to be cancelled
     */
    FileStoreFile addFile(File file, String path, FileCollisionResolver resolver) throws FileStoreException;

    /**
     * Returns the file under the given path.
     *
     * @param path absolute path where the file is located
     * @return file under the given path, or <code>null</code>
     *         if there is no file at the given path
     */
    FileStoreFile getFile(String path);

    /**
     * Deletes the file under the given path.
     *
     * @param path absolute path where the file is located
     * @return true if the file was deleted, false if there
     *         was no file under the given path (nothing was
     *         done in that case)
     */
    boolean deleteFile(String path);

    /**
     * Removes every file in the store. The flag decides whether system folders are removed as
     * well.
     */
    void deleteAll(boolean includeSystemFolders) throws FileStoreException;
    
    /**
     * Records that the file at xsltPath requires the file at filePath, so
     * getRequiredFiles(xsltPath) can report it later.
     */
    void addDependency(String xsltPath, String filePath);
    
    /**
     * Returns the files recorded with addDependency as required by the file at the given path.
     */
    List<? extends FileStoreFile> getRequiredFiles(String path) throws FileStoreException;

    /**
     * Copies requirements from a path to another, using a map.
     *
     * @param pathMap map of old path/new path pairs
     */
	void copyDependencies(Map<String, String> pathMap) throws IOException;

}
