/*
 * Bean wrapping an array of key/value pairs for the SOAP stubs; the array is held as given and may
 * be null. Its TypeDesc maps keyValues to element KeyValues in the same namespace as WsKeyValue,
 * and Axis reads it through getTypeDesc.
 */
package org.alrania.integration.server.implementation.webservice;

/**
 * Axis 1.4 client bean of the integration server's implementation web service.
 */
public class WsKeyValuePairs implements java.io.Serializable {
    private WsKeyValue[] keyValues;

    public WsKeyValuePairs() {
    }

    public WsKeyValuePairs(WsKeyValue[] keyValues) {
        this.keyValues = keyValues;
    }

    public WsKeyValue[] getKeyValues() {
        return keyValues;
    }

    public void setKeyValues(WsKeyValue[] keyValues) {
        this.keyValues = keyValues;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsKeyValuePairs.class, "urn:org.alrania.integration.server.implementation.webservice", "keyValues");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
