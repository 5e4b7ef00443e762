package org.alrania.integration.filetransfer.client.upload;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Provides the location on disk of files that are required for the uploaded
 * file to function correctly on the server.
 */
public interface RequiredFilesProvider
{
    /**
     * Get the required files from the user.
     * @param requiredFiles The list of required files.
     * @param suggestedDirectory The initial suggested directory.
     * @return The required files from the user or <code>null</code> if the
     *         user cancelled the operation.
     */
    @Nullable
    List<RequiredFiles> locateRequiredFiles( List<RequiredFiles> requiredFiles, File suggestedDirectory );
}
