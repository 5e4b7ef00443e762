/*
 * Holds the reply of downloadFile: the requested file as a CDownloadedFile, plus an array of
 * further CDownloadedFile entries named dependencies, all built by the serializer through the
 * setters.
 */
package org.alrania.integration.server.implementation.webservice.filemanagement.client;

/**
 * Axis 1.4 client bean of the integration server's FileManager web service.
 */
public class CFileDownloadResult implements java.io.Serializable {
    private CDownloadedFile downloadedFile;
    /**
     * dependencies reads as null when no setter is called, so it can be null as well as empty.
     */
    private CDownloadedFile[] dependencies;

    public CFileDownloadResult() {
    }

    public CDownloadedFile getDownloadedFile() {
        return downloadedFile;
    }

    public void setDownloadedFile(CDownloadedFile downloadedFile) {
        this.downloadedFile = downloadedFile;
    }

    public CDownloadedFile[] getDependencies() {
        return dependencies;
    }

    public void setDependencies(CDownloadedFile[] dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * Lists both properties under the FileManager namespace; the element type CDownloadedFile is
     * registered separately by the Port.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CFileDownloadResult.class, "urn:org.alrania.integration.server.implementation.webservice.filemanagement.FileManager", "downloadedFile", "dependencies");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
