/*
 * Reply bean that carries an error and a single string payload, which this bean stores as given
 * without decoding or checking it.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsSerializedObjectList implements java.io.Serializable {
    /**
     * Null unless the reply sets it.
     */
    private WsSalesforceError error;
    /**
     * Held as one string, so the whole payload is kept in memory at once.
     */
    private String compressedAndBase64EncodedBytes;

    public WsSerializedObjectList() {
    }

    public WsSalesforceError getError() {
        return error;
    }

    public void setError(WsSalesforceError error) {
        this.error = error;
    }

    public String getCompressedAndBase64EncodedBytes() {
        return compressedAndBase64EncodedBytes;
    }

    public void setCompressedAndBase64EncodedBytes(String compressedAndBase64EncodedBytes) {
        this.compressedAndBase64EncodedBytes = compressedAndBase64EncodedBytes;
    }

    /**
     * Built once at class load from the class, the namespace and the two property names.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsSerializedObjectList.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "error", "compressedAndBase64EncodedBytes");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
