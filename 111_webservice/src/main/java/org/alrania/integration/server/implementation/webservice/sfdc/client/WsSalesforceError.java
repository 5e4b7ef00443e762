/*
 * Holds an error code and message returned by the SalesforceInfoProvider service; the describe,
 * login, query and serialized-list reply beans each hold one in an error field.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsSalesforceError implements java.io.Serializable {
    /**
     * A string code, not an enum, so any value the server sends is kept.
     */
    private String errorCode;
    private String message;

    public WsSalesforceError() {
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsSalesforceError.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "errorCode", "message");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
