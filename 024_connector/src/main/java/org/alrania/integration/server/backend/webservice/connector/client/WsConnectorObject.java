/*
 * Describes one connector object by name and description, as found inside a WsConnectorObjectList.
 */
package org.alrania.integration.server.backend.webservice.connector.client;

/**
 * Axis 1.4 client bean of the integration server's AlraniaConnectorEngine web service.
 */
public class WsConnectorObject implements java.io.Serializable {
    private String objectName;
    /**
     * This name is used identically by the field, its accessors and the typeDesc list, so all
     * three change together or the mapping breaks.
     */
    private String objectDesciption;

    public WsConnectorObject() {
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectDesciption() {
        return objectDesciption;
    }

    public void setObjectDesciption(String objectDesciption) {
        this.objectDesciption = objectDesciption;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsConnectorObject.class, "urn:org.alrania.integration.server.backend.webservice.connector.AlraniaConnectorEngine", "objectName", "objectDesciption");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
