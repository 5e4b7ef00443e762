/*
 * Answers getConnectorSchemaFiles: a status, the array of schema files, and for both request and
 * response the main schema and the expanded name of the root element. Every property starts null
 * until Axis or a caller sets it.
 */
package org.alrania.integration.server.backend.webservice.connector.client;

/**
 * Axis 1.4 client bean of the integration server's AlraniaConnectorEngine web service.
 */
public class WsConnectorSchemaFiles implements java.io.Serializable {
    private WsStatus status;
    /**
     * The array is kept by reference, with no copy on set or get.
     */
    private WsConnectorSchemaFile[] schemaFiles;
    /**
     * The request pair and the response pair are filled separately, so one side can be set while
     * the other stays null.
     */
    private String requestMainSchema;
    private String requestRootElementExpandedName;
    private String responseMainSchema;
    private String responseRootElementExpandedName;

    public WsConnectorSchemaFiles() {
    }

    public WsStatus getStatus() {
        return status;
    }

    public void setStatus(WsStatus status) {
        this.status = status;
    }

    public WsConnectorSchemaFile[] getSchemaFiles() {
        return schemaFiles;
    }

    public void setSchemaFiles(WsConnectorSchemaFile[] schemaFiles) {
        this.schemaFiles = schemaFiles;
    }

    public String getRequestMainSchema() {
        return requestMainSchema;
    }

    public void setRequestMainSchema(String requestMainSchema) {
        this.requestMainSchema = requestMainSchema;
    }

    public String getRequestRootElementExpandedName() {
        return requestRootElementExpandedName;
    }

    public void setRequestRootElementExpandedName(String requestRootElementExpandedName) {
        this.requestRootElementExpandedName = requestRootElementExpandedName;
    }

    public String getResponseMainSchema() {
        return responseMainSchema;
    }

    public void setResponseMainSchema(String responseMainSchema) {
        this.responseMainSchema = responseMainSchema;
    }

    public String getResponseRootElementExpandedName() {
        return responseRootElementExpandedName;
    }

    public void setResponseRootElementExpandedName(String responseRootElementExpandedName) {
        this.responseRootElementExpandedName = responseRootElementExpandedName;
    }

    /**
     * Lists all six properties in the order they are declared, under the service namespace; adding
     * a property means adding its name here too, or Axis will not map it.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsConnectorSchemaFiles.class, "urn:org.alrania.integration.server.backend.webservice.connector.AlraniaConnectorEngine", "status", "schemaFiles", "requestMainSchema", "requestRootElementExpandedName", "responseMainSchema", "responseRootElementExpandedName");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
