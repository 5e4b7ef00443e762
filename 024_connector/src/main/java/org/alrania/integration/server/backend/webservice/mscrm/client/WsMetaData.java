/*
 * Result of both getObjectDescriptions and getDetailedMetaData: a WsStatus plus the metadata
 * flattened into the single string serializedData.
 */
package org.alrania.integration.server.backend.webservice.mscrm.client;

/**
 * Axis 1.4 client bean of the integration server's MSCrmDesignEngine web service.
 */
public class WsMetaData implements java.io.Serializable {
    /**
     * Null on a freshly built bean, so check it before reading getStatusCode. Both operations
     * share this type, so status is the only field that reports the outcome.
     */
    private WsStatus status;
    private String serializedData;

    public WsMetaData() {
    }

    public WsStatus getStatus() {
        return status;
    }

    public void setStatus(WsStatus status) {
        this.status = status;
    }

    public String getSerializedData() {
        return serializedData;
    }

    public void setSerializedData(String serializedData) {
        this.serializedData = serializedData;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsMetaData.class, "urn:org.alrania.integration.server.backend.webservice.mscrm.MSCrmDesignEngine", "status", "serializedData");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
