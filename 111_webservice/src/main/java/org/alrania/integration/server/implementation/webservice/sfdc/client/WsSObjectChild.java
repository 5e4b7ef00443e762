/*
 * Describes one child relationship of an object schema by a name and the object type it points to;
 * WsSObjectSchema holds an array of these.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsSObjectChild implements java.io.Serializable {
    private String name;
    /**
     * A single type, unlike WsSObjectParent, which lists several object types.
     */
    private String objectType;

    public WsSObjectChild() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    /**
     * Built at class load from the two property names in declaration order.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsSObjectChild.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "name", "objectType");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
