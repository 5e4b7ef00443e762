/*
 * Carries a user and password pair as one value of the SalesforceInfoProvider service; Axis
 * creates it empty, fills it through the setters and reads it through the getters and the static
 * type description.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsCredentials implements java.io.Serializable {
    private String user;
    private String password;

    public WsCredentials() {
    }

    public WsCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Created once when the class loads, from the class, the service namespace and the property
     * names in declaration order.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsCredentials.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "user", "password");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
