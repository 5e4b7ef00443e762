/*
 * Immutable pair of the server-side file to fetch and the local destination, checked when it is
 * built.
 */
package org.alrania.integration.activity.serverapi.files;

import com.google.common.base.Preconditions;

import java.io.File;

import org.alrania.integration.common.server.file.OperationFile;

/**
 * Parameters for downloading a file from the server.
 */
public final class DownloadFileRequest {

    public final OperationFile serverFile;
    public final File localFile;

    public DownloadFileRequest(final OperationFile serverFile, final File localFile) {
        this.serverFile = Preconditions.checkNotNull(serverFile, "serverFile");
        this.localFile = Preconditions.checkNotNull(localFile, "localFile");
        // Only an existing directory is rejected; a path that does not exist yet passes, because
        // isDirectory returns false for it.
        Preconditions.checkArgument(!localFile.isDirectory(), localFile.getAbsolutePath() + " is a directory");
    }
}
