/*
 * Reply of checkRequiredFiles: an int status plus the CRequiredFile entries reported as available.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class CFileCheckResult implements java.io.Serializable {
    /**
     * Plain int, so it reads 0 if never set; nothing in this class gives its values a meaning.
     */
    private int fileCheckStatus;
    /**
     * Same CRequiredFile type the request carries inside CRequiredFiles; null until set, and the
     * getter returns the stored array itself.
     */
    private CRequiredFile[] availableRequiredFiles;

    public CFileCheckResult() {
    }

    public int getFileCheckStatus() {
        return fileCheckStatus;
    }

    public void setFileCheckStatus(int fileCheckStatus) {
        this.fileCheckStatus = fileCheckStatus;
    }

    public CRequiredFile[] getAvailableRequiredFiles() {
        return availableRequiredFiles;
    }

    public void setAvailableRequiredFiles(CRequiredFile[] availableRequiredFiles) {
        this.availableRequiredFiles = availableRequiredFiles;
    }

    /**
     * Property names in field order, status first, then the file array.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CFileCheckResult.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "fileCheckStatus", "availableRequiredFiles");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
