package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import java.io.File;
import java.io.IOException;

import org.alrania.integration.debug.client.file.DataFileIdentifier;

/**
 * Provides access to a data file in the server debug file store.
 */
public interface TransformationDataFile {

    /**
     * Null object used when no file is available. open() returns null rather than a file, so
     * callers must check it; close() does nothing.
     */
    public static final TransformationDataFile NULL = new TransformationDataFile() {
        @Override
        public DataFileIdentifier getFileId() {
            return null;
        }

        @Override
        public File open() {
            return null;
        }

        @Override
        public void close() {
        }
    };

    DataFileIdentifier getFileId();

    /**
     * Extracts the contents of the data file to a temporary file, and returns the temporary file.
     */
    File open() throws IOException;

    /**
     * Deletes extracted temporary file.
     */
    void close();
}
