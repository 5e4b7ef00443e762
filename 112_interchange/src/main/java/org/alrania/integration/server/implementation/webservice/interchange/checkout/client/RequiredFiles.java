/*
 * The answer of downloadRequiredFiles: an array of RequiredFile entries, one per file.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.client;

/**
 * Axis 1.4 client bean of the integration server's CheckoutInterchangeData web service.
 */
public class RequiredFiles implements java.io.Serializable {
    private RequiredFile[] files;

    public RequiredFiles() {
    }

    public RequiredFile[] getFiles() {
        return files;
    }

    public void setFiles(RequiredFile[] files) {
        this.files = files;
    }

    /**
     * Describes the files property in the service namespace.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            RequiredFiles.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "files");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
