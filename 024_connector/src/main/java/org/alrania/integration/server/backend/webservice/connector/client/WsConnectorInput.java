/*
 * Carries the input of most connector calls: the endpoint parameters plus the names of the objects
 * chosen.
 */
package org.alrania.integration.server.backend.webservice.connector.client;

/**
 * Axis 1.4 client bean of the integration server's AlraniaConnectorEngine web service.
 */
public class WsConnectorInput implements java.io.Serializable {
    private WsEndpointParameters endpointParameters;
    /**
     * Stored and returned as the very array given, with no copy, so a caller's later change to it
     * shows through.
     */
    private String[] selectedObjectNames;

    public WsConnectorInput() {
    }

    public WsEndpointParameters getEndpointParameters() {
        return endpointParameters;
    }

    public void setEndpointParameters(WsEndpointParameters endpointParameters) {
        this.endpointParameters = endpointParameters;
    }

    public String[] getSelectedObjectNames() {
        return selectedObjectNames;
    }

    public void setSelectedObjectNames(String[] selectedObjectNames) {
        this.selectedObjectNames = selectedObjectNames;
    }

    /**
     * Lists both properties under the service namespace; the names must stay the same as the
     * getter and setter property names for the mapping to find them.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsConnectorInput.class, "urn:org.alrania.integration.server.backend.webservice.connector.AlraniaConnectorEngine", "endpointParameters", "selectedObjectNames");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
