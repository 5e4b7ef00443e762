/*
 * Coordinates where the selected structure file comes from. The folder list is restored from a
 * cache keyed by the server's id, or fetched through the downloader. Local files are uploaded with
 * an XsdUploadManager, and server files are fetched with a FileDownloadManager; both paths return
 * a success flag read right after the call. The file last uploaded or downloaded is kept as the
 * structure file. The upload manager field is shared by doUpload, cancelCurrentJobs and
 * setExistingFiles, which synchronize on this object; downloadStructureFile does not.
 */
package org.alrania.integration.client.ui.structure.editor.xml;

import com.google.common.collect.Maps;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.alrania.integration.client.mapping.serverapi.xml.XmlInfoProvider;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.client.download.FileDownloadManager;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdCache;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdUploadManager;

public final class StructureFileManager {

    private final StructureFileSelectionModel model;
    private final StructureFileDownloader downloader;
    private final XsdFileStore fileStore;
    private XsdUploadManager uploadManager;
    private volatile ServerFile selectedStructureFile;
    /**
     * Uploaded main files, keyed by the local file's absolute path. Entries are only added, so
     * each path is uploaded successfully at most once per manager.
     */
    private volatile Map<String, ServerFile> uploadedFiles;

    public StructureFileManager(
            StructureFileSelectionModel model,
            StructureFileDownloader downloader,
            XsdFileStore fileStore)
    {
        this.model = model;
        this.downloader = downloader;
        this.fileStore = fileStore;
        this.uploadedFiles = Maps.newHashMap();
    }

    public ServerFile getStructureFile() {
        return selectedStructureFile;
    }

    public void initialize() {
        // With no server info, or an empty cache for this server, the list is fetched from the
        // server instead.
        ServerInfo info = IntegrationServer.getInstance().getServerInfo();
        if (info != null) {
            List<ServerFileFolder> folders = XsdCache.restore(info.getGuid());
            if (!folders.isEmpty()) {
                // A non-empty cache fills the model and skips the server round trip.
                model.setAvailableFolders(folders);
                return;
            }
        }

        loadFilesFromServer();
    }

    public void loadFilesFromServer() {
        downloader.startDownload();
    }

    public synchronized boolean doUpload(File localFile) {
        String key = localFile.getAbsolutePath();
        // A local file that has already been uploaded is not uploaded again
        if (!uploadedFiles.containsKey(key)) {
            return uploadStructureFile(key);
        }
        // Returning true here leaves selectedStructureFile unchanged, so if another file was
        // selected since, it stays selected.
        return true;
    }

    private boolean uploadStructureFile(String localFilePath) {
        // Only one upload runs at a time: the previous one is aborted before executeUpload
        // replaces the manager.
        abortUploadInProgress();
        boolean success = executeUpload(localFilePath, null);
        if (success) {
            // getMainFile is read from the manager that executeUpload has just created.
            onFileUploaded(localFilePath, uploadManager.getMainFile());
        }
        return success;
    }

    private void abortUploadInProgress() {
        if (uploadManager != null) {
            uploadManager.abort();
        }
    }

    private boolean executeUpload(String localFilePath, ServerFileFolder destinationFolder) {
        XmlInfoProvider serverApi = IntegrationServer.getInstance().getServerCall(XmlInfoProvider.class);
        uploadManager = new XsdUploadManager(serverApi, fileStore);

        try {
            // Execute upload and wait until it's done.
            model.setBusy(true);
            uploadManager.upload(destinationFolder, localFilePath);
        } finally {
            // The busy flag is cleared in finally, so an exception from the upload does not leave
            // the model busy.
            model.setBusy(false);
        }

        return uploadManager.isSuccess();
    }

    private void onFileUploaded(String key, ServerFile mainFile) {
        uploadedFiles.put(key, mainFile);
        selectedStructureFile = mainFile;
    }

    public boolean downloadStructureFile(ServerFile serverFile) {
        // The file is recorded before the download starts, so it stays the structure file even
        // when the download does not succeed.
        selectedStructureFile = serverFile;
        XsdDownloadClient client = new XsdDownloadClient(model, fileStore);
        FileDownloadManager manager = new FileDownloadManager(client);
        manager.downloadIfNecessary(serverFile);
        return manager.isSuccess();
    }

    public synchronized void cancelCurrentJobs() {
        downloader.cancel();
        if (uploadManager != null) {
            uploadManager.abort();
            // After the reference is dropped, later setExistingFiles calls have no manager to
            // update.
            uploadManager = null;
        }
    }

    public synchronized void setExistingFiles(ServerInfo info, Collection<ServerFileFolder> folders) {
        // The folders are cached under the server's id, which initialize reads back on a later
        // call.
        XsdCache.store(info.getGuid(), folders);
        if (uploadManager != null) {
            uploadManager.setExistingFiles(folders);
        }
    }

}
