/*
 * One name and value pair, used by WsEndpointParameters for its additional parameters.
 */
package org.alrania.integration.server.backend.webservice.connector.client;

/**
 * Axis 1.4 client bean of the integration server's AlraniaConnectorEngine web service.
 */
public class WsNameValuePair implements java.io.Serializable {
    private String name;
    private String value;

    public WsNameValuePair() {
    }

    /**
     * Sets both parts at once; the no-argument constructor, kept alongside, leaves both null for
     * Axis to fill.
     */
    public WsNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Lists name and value under the service namespace, matching the accessors.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsNameValuePair.class, "urn:org.alrania.integration.server.backend.webservice.connector.AlraniaConnectorEngine", "name", "value");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
