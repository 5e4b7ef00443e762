/*
 * Holds the result of executeConnector: a WsStatus and the connector's reply text, filled through
 * the setters and read through the getters.
 */
package org.alrania.integration.server.backend.webservice.connector.client;

/**
 * Axis 1.4 client bean of the integration server's AlraniaConnectorEngine web service.
 */
public class WsConnectorExecutionResponse implements java.io.Serializable {
    private WsStatus status;
    private String connectorResponse;

    public WsConnectorExecutionResponse() {
    }

    public WsStatus getStatus() {
        return status;
    }

    public void setStatus(WsStatus status) {
        this.status = status;
    }

    public String getConnectorResponse() {
        return connectorResponse;
    }

    public void setConnectorResponse(String connectorResponse) {
        this.connectorResponse = connectorResponse;
    }

    /**
     * The names listed here match the property names of the getters and setters; getTypeDesc hands
     * this description to Axis for mapping the bean.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsConnectorExecutionResponse.class, "urn:org.alrania.integration.server.backend.webservice.connector.AlraniaConnectorEngine", "status", "connectorResponse");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
