/*
 * Reply bean of the SalesforceInfoProvider service that holds an error and the session data of a
 * login; Axis fills it through the setters, using the type description built at class load.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsLoginResult implements java.io.Serializable {
    private WsSalesforceError error;
    /**
     * Null until set, and the setters accept null, so a caller checks error and sessionData
     * separately.
     */
    private WsSessionData sessionData;

    public WsLoginResult() {
    }

    public WsSalesforceError getError() {
        return error;
    }

    public void setError(WsSalesforceError error) {
        this.error = error;
    }

    public WsSessionData getSessionData() {
        return sessionData;
    }

    public void setSessionData(WsSessionData sessionData) {
        this.sessionData = sessionData;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsLoginResult.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "error", "sessionData");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
