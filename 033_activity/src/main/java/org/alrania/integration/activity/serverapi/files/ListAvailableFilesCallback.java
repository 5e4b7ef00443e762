/*
 * Server callback that receives the list of OperationFile entries found on one server, together
 * with that server's info.
 */
package org.alrania.integration.activity.serverapi.files;

import java.util.List;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.common.server.file.OperationFile;

public interface ListAvailableFilesCallback extends ServerCallback {
    void gotFileList(ServerInfo server, List<OperationFile> files);
}
