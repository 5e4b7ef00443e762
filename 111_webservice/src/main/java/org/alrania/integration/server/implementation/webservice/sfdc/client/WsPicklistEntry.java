/*
 * Holds one label and value pair of a picklist; arrays of it arrive inside WsSObjectField, and
 * Axis fills each element through the setters.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsPicklistEntry implements java.io.Serializable {
    /**
     * Label and value are separate strings that may differ, and both start null.
     */
    private String label;
    private String value;

    public WsPicklistEntry() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Names label, then value, in declaration order.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsPicklistEntry.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "label", "value");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
