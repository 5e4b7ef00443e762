/*
 * Carries one key and value string pair, the element type of every array the license service
 * returns. Axis fills it through the no-argument constructor and setters, using the names from
 * getTypeDesc.
 */
package com.alrania.integration.server.implementation.webservice.license.client;

/**
 * Axis 1.4 client bean of the integration server's WsLicenseService web service.
 */
public class WsKeyValue implements java.io.Serializable {
    private String key;
    private String value;

    /**
     * Axis needs this public no-argument constructor to create the bean before calling the
     * setters.
     */
    public WsKeyValue() {
    }

    /**
     * Builds a filled pair in one step.
     */
    public WsKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Both property names must match the getter and setter pairs above for Axis to map them.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsKeyValue.class, "urn:com.alrania.integration.server.implementation.webservice.license.WsLicenseService", "key", "value");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
