/*
 * Holds one named value of a query record; WsQueryRecord carries an array of these, and Axis fills
 * each element through the setters.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsQueryField implements java.io.Serializable {
    /**
     * The name is the key of the pair; duplicate names within one record are not checked here.
     */
    private String name;
    /**
     * Kept as a string whatever the field's type; this bean does no conversion.
     */
    private String value;

    public WsQueryField() {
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

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsQueryField.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "name", "value");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
