/*
 * Stores cache entries as whole files in one folder, the file of a key being named by the
 * subclass's getFileName. store writes the bytes, replacing any earlier entry, and creates the
 * folder first when createFolder is set; otherwise ensureParentFolderExists must run before the
 * first store. retrieveAsBytes and retrieve read a whole file back, null for a missing entry, and
 * contains only checks that the file exists. IO failures are wrapped in DataCacheException naming
 * the key and the cache id.
 */
package org.alrania.application.cache;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Keeps each entry in a file of one folder; a subclass names the file of a key.
 */
public abstract class AbstractTextFileCache implements TextFileCache {

    private final String id;
    private final File folder;
    private final boolean createFolder;

    /**
     * @param createFolder whether storing an entry creates a missing folder; otherwise the caller
     *        calls {@link #ensureParentFolderExists()} first
     */
    public AbstractTextFileCache(String id, File folder, boolean createFolder) {
        this.id = id;
        this.folder = folder;
        this.createFolder = createFolder;
    }

    /**
     * Must give each key its own valid file name; keys that map to the same name share one entry.
     */
    protected abstract String getFileName(Object key);

    @Override
    public String getID() {
        return id;
    }

    public void ensureParentFolderExists() throws DataCacheException {
        // Does nothing when the folder exists; if mkdirs fails, for instance because a file holds
        // that path, the exception names the absolute path.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new DataCacheException("Failed to create the cache folder " + folder.getAbsolutePath());
        }
    }

    @Override
    public void store(Object key, byte[] data) throws DataCacheException {
        if (createFolder) {
            ensureParentFolderExists();
        }
        try {
            // Files.write replaces an existing file, so storing a key again overwrites its entry.
            Files.write(data, getFile(key));
        } catch (IOException e) {
            throw new DataCacheException("Failed to store " + key + " in the cache " + id, e);
        }
    }

    public void store(Object key, String text, Charset charset) throws DataCacheException {
        // Pass the same charset to retrieve to read the text back unchanged.
        store(key, text.getBytes(charset));
    }

    @Override
    public boolean contains(Object key) {
        return getFile(key).isFile();
    }

    @Override
    public byte[] retrieveAsBytes(Object key) throws DataCacheException {
        File file = getFile(key);
        // A missing file and a directory at that path both count as no entry.
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.toByteArray(file);
        } catch (IOException e) {
            throw new DataCacheException("Failed to read " + key + " from the cache " + id, e);
        }
    }

    /**
     * Null when no entry is stored under the key.
     */
    public String retrieve(Object key, Charset charset) throws DataCacheException {
        byte[] data = retrieveAsBytes(key);
        return data == null ? null : new String(data, charset);
    }

    /**
     * Deletes the files of the folder.
     */
    public void deleteAll() {
        // listFiles gives null when the folder is missing or unreadable, and then nothing is
        // deleted.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are kept, and the result of each delete is ignored.
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    private File getFile(Object key) {
        return new File(folder, getFileName(key));
    }
}
