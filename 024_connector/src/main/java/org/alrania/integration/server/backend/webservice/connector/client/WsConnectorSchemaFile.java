/*
 * One schema file returned by getConnectorSchemaFiles: its file name and its content as text.
 */
package org.alrania.integration.server.backend.webservice.connector.client;

/**
 * Axis 1.4 client bean of the integration server's AlraniaConnectorEngine web service.
 */
public class WsConnectorSchemaFile implements java.io.Serializable {
    private String schemaFileName;
    private String schemaContent;

    public WsConnectorSchemaFile() {
    }

    public String getSchemaFileName() {
        return schemaFileName;
    }

    public void setSchemaFileName(String schemaFileName) {
        this.schemaFileName = schemaFileName;
    }

    public String getSchemaContent() {
        return schemaContent;
    }

    public void setSchemaContent(String schemaContent) {
        this.schemaContent = schemaContent;
    }

    /**
     * The two names listed match the accessors' property names, and getTypeDesc gives this
     * description to Axis when the bean is mapped.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsConnectorSchemaFile.class, "urn:org.alrania.integration.server.backend.webservice.connector.AlraniaConnectorEngine", "schemaFileName", "schemaContent");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
