/*
 * Answers getConnectorObjectList: a status plus the array of WsConnectorObject found.
 */
package org.alrania.integration.server.backend.webservice.connector.client;

/**
 * Axis 1.4 client bean of the integration server's AlraniaConnectorEngine web service.
 */
public class WsConnectorObjectList implements java.io.Serializable {
    private WsStatus status;
    /**
     * The array is kept by reference, with no copy made on set or get.
     */
    private WsConnectorObject[] objectList;

    public WsConnectorObjectList() {
    }

    public WsStatus getStatus() {
        return status;
    }

    public void setStatus(WsStatus status) {
        this.status = status;
    }

    public WsConnectorObject[] getObjectList() {
        return objectList;
    }

    public void setObjectList(WsConnectorObject[] objectList) {
        this.objectList = objectList;
    }

    /**
     * Names both properties for Axis; WsConnectorObject must also be among the Port's mapped
     * classes for the elements to map.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsConnectorObjectList.class, "urn:org.alrania.integration.server.backend.webservice.connector.AlraniaConnectorEngine", "status", "objectList");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
