/*
 * Maps an OperationFile to the local File it should be downloaded to.
 */
package org.alrania.integration.activity.client.files;

import java.io.File;

import org.alrania.integration.common.server.file.OperationFile;

public interface DownloadDestinationProvider {
    File getDestination(OperationFile opFile);
}
