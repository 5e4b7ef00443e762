/*
 * Wrapper passed as the requiredFiles argument of checkRequiredFiles, holding an array of
 * CRequiredFile entries.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class CRequiredFiles implements java.io.Serializable {
    /**
     * Starts null; the getter hands back the stored array itself rather than a copy.
     */
    private CRequiredFile[] requiredFiles;

    public CRequiredFiles() {
    }

    public CRequiredFile[] getRequiredFiles() {
        return requiredFiles;
    }

    public void setRequiredFiles(CRequiredFile[] requiredFiles) {
        this.requiredFiles = requiredFiles;
    }

    /**
     * Describes the single property requiredFiles in the service namespace; the string must keep
     * matching the getter.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CRequiredFiles.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "requiredFiles");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
