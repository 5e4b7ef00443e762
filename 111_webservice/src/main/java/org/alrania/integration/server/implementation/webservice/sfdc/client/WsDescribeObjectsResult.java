/*
 * Reply bean of the SalesforceInfoProvider service that pairs an error with an array of object
 * schemas; callers read both through the getters after Axis has filled them through the setters.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsDescribeObjectsResult implements java.io.Serializable {
    /**
     * Either field may be null, and nothing here enforces that only one of error and schemas is
     * set.
     */
    private WsSalesforceError error;
    private WsSObjectSchema[] schemas;

    public WsDescribeObjectsResult() {
    }

    public WsSalesforceError getError() {
        return error;
    }

    public void setError(WsSalesforceError error) {
        this.error = error;
    }

    public WsSObjectSchema[] getSchemas() {
        return schemas;
    }

    public void setSchemas(WsSObjectSchema[] schemas) {
        this.schemas = schemas;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsDescribeObjectsResult.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "error", "schemas");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
