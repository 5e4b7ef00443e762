/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_file_management
 * service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.RemoteException;

import org.alrania.integration.server.implementation.webservice.filemanagement.client.CDownloadedFile;
import org.alrania.integration.server.implementation.webservice.filemanagement.client.CFileDownloadResult;
import org.alrania.integration.server.implementation.webservice.filemanagement.client.FileManager;
import org.alrania.util.zip.ZipUtils;

import com.google.common.hash.Hashing;

/**
 * Downloads a file of the stand-in's folder by its path, deflated and Base64-encoded with its MD5;
 * the stand-in's files have no dependencies.
 */
public final class FileManagementEndpoint extends Endpoint implements FileManager {

    public FileManagementEndpoint() {
        super("konga_file_management", "urn:org.alrania.integration.server.implementation.webservice.filemanagement.FileManager",
                CDownloadedFile.class, CFileDownloadResult.class);
    }

    public CFileDownloadResult downloadFile(String user, String password, CDownloadedFile file) throws RemoteException {
        authenticate(user, password);
        File found = state().file(file.getPath());
        if (!found.isFile()) {
            throw new RemoteException("No such file on the server: " + file.getPath());
        }
        CDownloadedFile downloaded = new CDownloadedFile();
        downloaded.setPath(file.getPath());
        try {
            byte[] contents = Files.readAllBytes(found.toPath());
            downloaded.setMD5(Hashing.md5().hashBytes(contents).toString());
            downloaded.setZippedBase64EncodedContents(ZipUtils.deflateAndBase64EncodeBytes(contents));
        } catch (IOException e) {
            throw new RemoteException(e.getMessage(), e);
        }
        CFileDownloadResult result = new CFileDownloadResult();
        result.setDownloadedFile(downloaded);
        result.setDependencies(new CDownloadedFile[0]);
        return result;
    }
}
