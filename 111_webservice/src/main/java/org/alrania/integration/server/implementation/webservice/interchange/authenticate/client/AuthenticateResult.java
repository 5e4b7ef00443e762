/*
 * Serializable bean holding what the login call returns: server and user identifiers as strings, a
 * version string and key-value pairs. Its getters and setters only store and return references.
 * The static type descriptor ties the four properties to the Authenticate namespace.
 */
package org.alrania.integration.server.implementation.webservice.interchange.authenticate.client;

/**
 * Axis 1.4 client bean of the integration server's Authenticate web service.
 */
public class AuthenticateResult implements java.io.Serializable {
    private String serverGuid;
    private String userGuid;
    private String versionString;
    private org.alrania.integration.server.implementation.webservice.WsKeyValuePairs keyValues;

    public AuthenticateResult() {
    }

    public String getServerGuid() {
        return serverGuid;
    }

    public void setServerGuid(String serverGuid) {
        this.serverGuid = serverGuid;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getVersionString() {
        return versionString;
    }

    public void setVersionString(String versionString) {
        this.versionString = versionString;
    }

    public org.alrania.integration.server.implementation.webservice.WsKeyValuePairs getKeyValues() {
        return keyValues;
    }

    public void setKeyValues(org.alrania.integration.server.implementation.webservice.WsKeyValuePairs keyValues) {
        this.keyValues = keyValues;
    }

    /**
     * Built once at class load from the class, the Authenticate namespace and the four property
     * names in field order; a property left off this list is not passed to the descriptor.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            AuthenticateResult.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.authenticate.Authenticate", "serverGuid", "userGuid", "versionString", "keyValues");

    /**
     * Axis finds this static method by its name when it serializes or deserializes the bean, so
     * its name and signature have to stay as they are.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
