/*
 * Answers getConnectorSchemas: a status and, for request and response, the expanded root element
 * name and the schema text. Unlike WsConnectorSchemaFiles, it carries each schema as one string
 * rather than as a list of files.
 */
package org.alrania.integration.server.backend.webservice.connector.client;

/**
 * Axis 1.4 client bean of the integration server's AlraniaConnectorEngine web service.
 */
public class WsConnectorSchemas implements java.io.Serializable {
    private WsStatus status;
    private String requestRootElementExpandedName;
    private String requestXsdSchema;
    private String responseRootElementExpandedName;
    private String responseXsdSchema;

    public WsConnectorSchemas() {
    }

    public WsStatus getStatus() {
        return status;
    }

    public void setStatus(WsStatus status) {
        this.status = status;
    }

    public String getRequestRootElementExpandedName() {
        return requestRootElementExpandedName;
    }

    public void setRequestRootElementExpandedName(String requestRootElementExpandedName) {
        this.requestRootElementExpandedName = requestRootElementExpandedName;
    }

    public String getRequestXsdSchema() {
        return requestXsdSchema;
    }

    public void setRequestXsdSchema(String requestXsdSchema) {
        this.requestXsdSchema = requestXsdSchema;
    }

    public String getResponseRootElementExpandedName() {
        return responseRootElementExpandedName;
    }

    public void setResponseRootElementExpandedName(String responseRootElementExpandedName) {
        this.responseRootElementExpandedName = responseRootElementExpandedName;
    }

    public String getResponseXsdSchema() {
        return responseXsdSchema;
    }

    public void setResponseXsdSchema(String responseXsdSchema) {
        this.responseXsdSchema = responseXsdSchema;
    }

    /**
     * Lists the five properties by their accessor names under the service namespace; any new
     * property needs its name here as well.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsConnectorSchemas.class, "urn:org.alrania.integration.server.backend.webservice.connector.AlraniaConnectorEngine", "status", "requestRootElementExpandedName", "requestXsdSchema", "responseRootElementExpandedName", "responseXsdSchema");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
