/*
 * Carries the proxy configuration that getProxySettings reads and setProxySettings sends: an
 * on/off flag, host and port, user name and password, and a flag for trusting all certificates. It
 * is a plain bean, filled either by the serializer or by the caller through its setters.
 */
package org.alrania.integration.server.implementation.webservice.admin.client;

/**
 * Axis 1.4 client bean of the integration server's Admin web service.
 */
public class WsProxySettings implements java.io.Serializable {
    /**
     * The two boolean properties use is-getters, which JavaBeans introspection accepts for
     * primitive booleans; both are false until set.
     */
    private boolean enabled;
    private String host;
    /**
     * port has no range check here and is 0 when never set.
     */
    private int port;
    private String userName;
    private String password;
    private boolean trustAllCertificates;

    public WsProxySettings() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isTrustAllCertificates() {
        return trustAllCertificates;
    }

    public void setTrustAllCertificates(boolean trustAllCertificates) {
        this.trustAllCertificates = trustAllCertificates;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsProxySettings.class, "urn:org.alrania.integration.server.implementation.webservice.admin.Admin", "enabled", "host", "port", "userName", "password", "trustAllCertificates");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
