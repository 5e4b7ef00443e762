package org.alrania.application.filestore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

/**
 * Represents a single entry in a file store,
 * which can be a leaf node (the equivalent to
 * a file system's file) or an non-leaf one
 * (somewhat equivalent to a file system's folder).
 * <p>
 * The root node on a file store also implements
 * this interface.
 *
 */
public interface FileStoreFile {

    String getPath();

    Iterator<FileStoreFile> getChildren();

    /**
     * The backing file on disk. FileStoreMemento snapshots an entry by copying this file.
     */
    File getPhysicalRepresentation();

    /**
     * Reads the backing file, so it can fail with I/O errors.
     */
    String getMD5() throws FileNotFoundException, IOException;
}
