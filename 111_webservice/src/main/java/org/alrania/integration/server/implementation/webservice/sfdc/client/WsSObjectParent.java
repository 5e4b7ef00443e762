/*
 * Describes one parent relationship of an object schema: a name, the object types it may point to,
 * and a flag; WsSObjectSchema carries an array of these.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsSObjectParent implements java.io.Serializable {
    private String name;
    /**
     * An array, so one relationship can name several object types, whereas WsSObjectChild holds
     * just one.
     */
    private String[] objectTypes;
    /**
     * Primitive, so it is false when the reply does not set it.
     */
    private boolean nameObject;

    public WsSObjectParent() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getObjectTypes() {
        return objectTypes;
    }

    public void setObjectTypes(String[] objectTypes) {
        this.objectTypes = objectTypes;
    }

    public boolean isNameObject() {
        return nameObject;
    }

    public void setNameObject(boolean nameObject) {
        this.nameObject = nameObject;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsSObjectParent.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "name", "objectTypes", "nameObject");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
