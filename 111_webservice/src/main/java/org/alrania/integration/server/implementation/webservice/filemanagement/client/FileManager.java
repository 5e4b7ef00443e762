/*
 * Declares the single FileManager operation, downloadFile, which the locator's Port implements.
 */
package org.alrania.integration.server.implementation.webservice.filemanagement.client;

/**
 * Port of the integration server's FileManager web service (Axis 1.4 client).
 */
public interface FileManager extends java.rmi.Remote {

    CFileDownloadResult downloadFile(String user, String password, CDownloadedFile file) throws java.rmi.RemoteException;
}
