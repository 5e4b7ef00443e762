/*
 * Server callback that receives the local File once a download has been handled.
 */
package org.alrania.integration.activity.serverapi.files;

import java.io.File;

import org.alrania.integration.client.server.ServerCallback;

public interface DownloadFileCallback extends ServerCallback {
    void gotFile(File file);
}
