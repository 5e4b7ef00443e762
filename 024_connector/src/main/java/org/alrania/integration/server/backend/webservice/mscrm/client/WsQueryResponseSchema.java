/*
 * Result of getQueryResponseSchema: a WsStatus next to the WsSchema describing the response of the
 * named saved query.
 */
package org.alrania.integration.server.backend.webservice.mscrm.client;

/**
 * Axis 1.4 client bean of the integration server's MSCrmDesignEngine web service.
 */
public class WsQueryResponseSchema implements java.io.Serializable {
    private WsStatus status;
    /**
     * Null on a new bean. getSchema hands back the same WsSchema instance it was given rather than
     * a copy, so changes through either reference are shared.
     */
    private WsSchema schema;

    public WsQueryResponseSchema() {
    }

    public WsStatus getStatus() {
        return status;
    }

    public void setStatus(WsStatus status) {
        this.status = status;
    }

    public WsSchema getSchema() {
        return schema;
    }

    public void setSchema(WsSchema schema) {
        this.schema = schema;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsQueryResponseSchema.class, "urn:org.alrania.integration.server.backend.webservice.mscrm.MSCrmDesignEngine", "status", "schema");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
