/*
 * Wraps a lookup in the transformation file store as a Callable so it can run as a background
 * computation, as FileViewer does. call returns the result of opening the identified file.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import java.io.File;
import java.util.concurrent.Callable;

import org.alrania.integration.debug.client.file.DataFileIdentifier;

final class DataFileOpener implements Callable<File> {

    private final TransformationFileStore dataFileStore;
    private final DataFileIdentifier fileId;

    public DataFileOpener(TransformationFileStore dataFileStore, DataFileIdentifier fileId) {
        this.dataFileStore = dataFileStore;
        this.fileId = fileId;
    }

    public File call() throws Exception {
        return dataFileStore.getFile(fileId).open();
    }
}
