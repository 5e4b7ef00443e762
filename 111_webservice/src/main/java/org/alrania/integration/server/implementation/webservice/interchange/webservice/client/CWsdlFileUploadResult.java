/*
 * Returned by uploadWsdl: an array of CWsdlFile beans for the existing dependencies, and the names
 * of the missing WSDL files as plain strings.
 */
package org.alrania.integration.server.implementation.webservice.interchange.webservice.client;

/**
 * Axis 1.4 client bean of the integration server's WebServiceInfoProvider web service.
 */
public class CWsdlFileUploadResult implements java.io.Serializable {
    /**
     * Existing dependencies come back as full CWsdlFile beans, while missing files are named only
     * by a string, so a caller can read contents only for the existing ones.
     */
    private CWsdlFile[] existingDependencies;
    private String[] missingWsdlFiles;

    public CWsdlFileUploadResult() {
    }

    public CWsdlFile[] getExistingDependencies() {
        return existingDependencies;
    }

    public void setExistingDependencies(CWsdlFile[] existingDependencies) {
        this.existingDependencies = existingDependencies;
    }

    public String[] getMissingWsdlFiles() {
        return missingWsdlFiles;
    }

    public void setMissingWsdlFiles(String[] missingWsdlFiles) {
        this.missingWsdlFiles = missingWsdlFiles;
    }

    /**
     * Either array is null when it was never set, so callers need a null check before reading its
     * length.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CWsdlFileUploadResult.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.webservice.WebServiceInfoProvider", "existingDependencies", "missingWsdlFiles");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
