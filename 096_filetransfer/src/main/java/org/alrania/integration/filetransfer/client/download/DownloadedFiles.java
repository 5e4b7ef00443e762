/*
 * Collects the files fetched from one server during a download run. Only classes in this package
 * can create it or add files to it.
 */
package org.alrania.integration.filetransfer.client.download;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.filetransfer.client.ServerFile;

public final class DownloadedFiles {

    private final ServerInfo server;
    private final List<ServerFile> files;

    DownloadedFiles(ServerInfo server) {
        this.server = server;
        this.files = Lists.newArrayList();
    }

    public ServerInfo getServer() {
        return server;
    }

    /**
     * Returns an array snapshot in the order the files were added.
     */
    public ServerFile[] getFiles() {
        return files.toArray(new ServerFile[files.size()]);
    }

    void addFile(ServerFile file) {
        files.add(file);
    }
}
