/*
 * Holds the LDAP connection settings sent with each LdapInfoProvider call: server, port, user,
 * password and security level. It is a serializable bean with getters and setters named in its
 * static type description.
 */
package org.alrania.integration.server.implementation.webservice.interchange.ldap.client;

/**
 * Axis 1.4 client bean of the integration server's LdapInfoProvider web service.
 */
public class WsLdapConnectionParams implements java.io.Serializable {
    private String server;
    /**
     * The port is carried as text, so no numeric range is checked on this side.
     */
    private String port;
    private String user;
    private String password;
    /**
     * A boxed Integer, so it can stay null instead of defaulting to 0 as an int would.
     */
    private Integer securityLevel;

    public WsLdapConnectionParams() {
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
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

    public Integer getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(Integer securityLevel) {
        this.securityLevel = securityLevel;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsLdapConnectionParams.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.ldap.LdapInfoProvider", "server", "port", "user", "password", "securityLevel");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
