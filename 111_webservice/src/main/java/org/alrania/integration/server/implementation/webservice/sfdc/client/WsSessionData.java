/*
 * Holds the session a login produced: a session id, user id, endpoint and timeout, carried inside
 * WsLoginResult and filled by Axis through the setters.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsSessionData implements java.io.Serializable {
    /**
     * Session id, user id and endpoint all start null.
     */
    private String sessionId;
    private String userId;
    /**
     * Stored as a string; no URL parsing happens here.
     */
    private String endpoint;
    /**
     * Primitive, so it reads 0 when unset; the bean does not validate it.
     */
    private int timeoutInSeconds;

    public WsSessionData() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public int getTimeoutInSeconds() {
        return timeoutInSeconds;
    }

    public void setTimeoutInSeconds(int timeoutInSeconds) {
        this.timeoutInSeconds = timeoutInSeconds;
    }

    /**
     * Four names, in declaration order.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsSessionData.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "sessionId", "userId", "endpoint", "timeoutInSeconds");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
