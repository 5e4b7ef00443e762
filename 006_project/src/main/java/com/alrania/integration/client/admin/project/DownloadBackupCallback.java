/*
 * Callback that receives the local file a downloaded project backup was written to.
 */
package com.alrania.integration.client.admin.project;

import java.io.File;

import org.alrania.integration.client.server.ServerCallback;

public interface DownloadBackupCallback extends ServerCallback {

    void backupDownloaded(File path);

}
