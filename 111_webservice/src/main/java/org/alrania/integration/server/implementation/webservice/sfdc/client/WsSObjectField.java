/*
 * Describes one field of an object schema: a name and label, two int type codes, an int named
 * booleans, reference and relationship names and an optional picklist. WsSObjectSchema holds an
 * array of these, and Axis fills each one through the setters.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsSObjectField implements java.io.Serializable {
    private String name;
    private String label;
    /**
     * type and soapType are plain int codes; this bean neither checks nor maps them.
     */
    private int type;
    private int soapType;
    /**
     * Passed through as a single int; no accessor here splits it.
     */
    private int booleans;
    /**
     * Both refTo and relName may be null, and the bean does not resolve them to other schemas.
     */
    private String refTo;
    private String relName;
    /**
     * Entries of the picklist, or null when none was set.
     */
    private WsPicklistEntry[] picklist;

    public WsSObjectField() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSoapType() {
        return soapType;
    }

    public void setSoapType(int soapType) {
        this.soapType = soapType;
    }

    public int getBooleans() {
        return booleans;
    }

    public void setBooleans(int booleans) {
        this.booleans = booleans;
    }

    public String getRefTo() {
        return refTo;
    }

    public void setRefTo(String refTo) {
        this.refTo = refTo;
    }

    public String getRelName() {
        return relName;
    }

    public void setRelName(String relName) {
        this.relName = relName;
    }

    public WsPicklistEntry[] getPicklist() {
        return picklist;
    }

    public void setPicklist(WsPicklistEntry[] picklist) {
        this.picklist = picklist;
    }

    /**
     * Lists all eight property names in declaration order, the int ones included.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsSObjectField.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "name", "label", "type", "soapType", "booleans", "refTo", "relName", "picklist");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
