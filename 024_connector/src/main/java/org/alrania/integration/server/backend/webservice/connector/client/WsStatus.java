/*
 * The status carried by every connector reply: a numeric code and a message.
 */
package org.alrania.integration.server.backend.webservice.connector.client;

/**
 * Axis 1.4 client bean of the integration server's AlraniaConnectorEngine web service.
 */
public class WsStatus implements java.io.Serializable {
    /**
     * An int, so it reads 0 until set rather than null.
     */
    private int statusCode;
    private String message;

    public WsStatus() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Names statusCode and message for Axis, matching the getters and setters.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsStatus.class, "urn:org.alrania.integration.server.backend.webservice.connector.AlraniaConnectorEngine", "statusCode", "message");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
