/*
 * Describes one org to the SalesforceInfoProvider service by its URL, username, password, security
 * token and version string; a caller fills it through the setters, since only the no-argument
 * constructor exists, and Axis serializes it by the names in the type description.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsOrgIdentifier implements java.io.Serializable {
    /**
     * Stored exactly as given; no URL parsing or checking happens here.
     */
    private String url;
    private String username;
    private String password;
    private String securityToken;
    /**
     * Kept as a string and passed on unparsed; this bean does not check its format.
     */
    private String salesforceVersion;

    public WsOrgIdentifier() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getSalesforceVersion() {
        return salesforceVersion;
    }

    public void setSalesforceVersion(String salesforceVersion) {
        this.salesforceVersion = salesforceVersion;
    }

    /**
     * Lists the five property names in the order the fields are declared.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsOrgIdentifier.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "url", "username", "password", "securityToken", "salesforceVersion");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
