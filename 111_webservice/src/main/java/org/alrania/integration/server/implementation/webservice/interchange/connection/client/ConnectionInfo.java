/*
 * Serializable bean carrying two string arrays, keys and keyValues, that TestConnection's three
 * test calls send to the server; the static type descriptor names both properties under the
 * TestConnection namespace.
 */
package org.alrania.integration.server.implementation.webservice.interchange.connection.client;

/**
 * Axis 1.4 client bean of the integration server's TestConnection web service.
 */
public class ConnectionInfo implements java.io.Serializable {
    private String[] keys;
    /**
     * Nothing here ties the length of keyValues to that of keys. The getters hand back the stored
     * arrays themselves, so changing an element of a returned array changes the bean.
     */
    private String[] keyValues;

    public ConnectionInfo() {
    }

    public String[] getKeys() {
        return keys;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public String[] getKeyValues() {
        return keyValues;
    }

    public void setKeyValues(String[] keyValues) {
        this.keyValues = keyValues;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            ConnectionInfo.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.connection.TestConnection", "keys", "keyValues");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
