/*
 * Places each download in a subfolder named after the file's GUID, under one application temp
 * folder per instance, and keeps the file's local name.
 */
package org.alrania.integration.activity.client.files;

import java.io.File;

import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.integration.common.server.file.OperationFile;

public final class DownloadToTempFileProvider implements DownloadDestinationProvider {
    private final File root = ApplicationTempFolder.newFolder("sf_files", true);
    
    @Override
    public File getDestination(OperationFile opFile) {
        File folder = new File(root, opFile.getGuid().toString());
        // The mkdir result is ignored, so an existing folder is reused.
        folder.mkdir();
        return new File(folder, opFile.asLocalFile().getName());
    }
}
