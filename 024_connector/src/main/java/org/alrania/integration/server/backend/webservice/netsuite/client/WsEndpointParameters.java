/*
 * Carries both the integration server login and the target endpoint's connection settings, as the
 * single bean argument of every NetSuiteDesignEngine operation. It differs from the MSCrm bean of
 * the same simple name by its two leading login fields. The two classes live in separate packages
 * and cannot be passed in each other's place.
 */
package org.alrania.integration.server.backend.webservice.netsuite.client;

/**
 * Axis 1.4 client bean of the integration server's NetSuiteDesignEngine web service.
 */
public class WsEndpointParameters implements java.io.Serializable {
    private String alraniaUser;
    /**
     * Stored as given; this class computes nothing from the user or password, so the caller must
     * supply the value in the form the service expects.
     */
    private String alraniaMd5Pwd;
    private String endpointTypeName;
    private String endpointGUID;
    private String host;
    private String user;
    private String password;
    /**
     * Read through isIsPasswordEncrypted, which under JavaBeans naming still gives the property
     * isPasswordEncrypted listed in typeDesc. It defaults to false.
     */
    private boolean isPasswordEncrypted;
    private WsNameValuePair[] additionalParameters;

    public WsEndpointParameters() {
    }

    public String getAlraniaUser() {
        return alraniaUser;
    }

    public void setAlraniaUser(String alraniaUser) {
        this.alraniaUser = alraniaUser;
    }

    public String getAlraniaMd5Pwd() {
        return alraniaMd5Pwd;
    }

    public void setAlraniaMd5Pwd(String alraniaMd5Pwd) {
        this.alraniaMd5Pwd = alraniaMd5Pwd;
    }

    public String getEndpointTypeName() {
        return endpointTypeName;
    }

    public void setEndpointTypeName(String endpointTypeName) {
        this.endpointTypeName = endpointTypeName;
    }

    public String getEndpointGUID() {
        return endpointGUID;
    }

    public void setEndpointGUID(String endpointGUID) {
        this.endpointGUID = endpointGUID;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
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

    public boolean isIsPasswordEncrypted() {
        return isPasswordEncrypted;
    }

    public void setIsPasswordEncrypted(boolean isPasswordEncrypted) {
        this.isPasswordEncrypted = isPasswordEncrypted;
    }

    public WsNameValuePair[] getAdditionalParameters() {
        return additionalParameters;
    }

    public void setAdditionalParameters(WsNameValuePair[] additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    /**
     * Nine property names in field order. alraniaUser and alraniaMd5Pwd come first, so they travel
     * inside this bean rather than as operation parameters; a renamed accessor needs its string
     * changed here as well.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsEndpointParameters.class, "urn:org.alrania.integration.server.backend.webservice.netsuite.NetSuiteDesignEngine", "alraniaUser", "alraniaMd5Pwd", "endpointTypeName", "endpointGUID", "host", "user", "password", "isPasswordEncrypted", "additionalParameters");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
