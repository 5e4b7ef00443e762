/*
 * One file a project needs on the client: its client path, the files it depends on, and its
 * contents as zipped data encoded as Base64 text.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.client;

/**
 * Axis 1.4 client bean of the integration server's CheckoutInterchangeData web service.
 */
public class RequiredFile implements java.io.Serializable {
    private String clientPath;
    private String[] dependencies;
    /**
     * Holds the text as received; nothing here decodes the Base64 or unzips it.
     */
    private String zippedBase64EncodedContents;

    public RequiredFile() {
    }

    public String getClientPath() {
        return clientPath;
    }

    public void setClientPath(String clientPath) {
        this.clientPath = clientPath;
    }

    public String[] getDependencies() {
        return dependencies;
    }

    public void setDependencies(String[] dependencies) {
        this.dependencies = dependencies;
    }

    public String getZippedBase64EncodedContents() {
        return zippedBase64EncodedContents;
    }

    public void setZippedBase64EncodedContents(String zippedBase64EncodedContents) {
        this.zippedBase64EncodedContents = zippedBase64EncodedContents;
    }

    /**
     * Lists all three properties in the service namespace, in the order they are declared.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            RequiredFile.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "clientPath", "dependencies", "zippedBase64EncodedContents");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
