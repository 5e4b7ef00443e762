/*
 * Reply bean of a query on the SalesforceInfoProvider service: an error, a done flag and the
 * top-level records, each of which may nest children.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 client bean of the integration server's SalesforceInfoProvider web service.
 */
public class WsQueryResult implements java.io.Serializable {
    private WsSalesforceError error;
    /**
     * Primitive, so it reads false when the reply sets nothing, unlike the nullable error and
     * records fields.
     */
    private boolean done;
    /**
     * Top-level records only; nested records sit in each WsQueryRecord's children.
     */
    private WsQueryRecord[] records;

    public WsQueryResult() {
    }

    public WsSalesforceError getError() {
        return error;
    }

    public void setError(WsSalesforceError error) {
        this.error = error;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public WsQueryRecord[] getRecords() {
        return records;
    }

    public void setRecords(WsQueryRecord[] records) {
        this.records = records;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsQueryResult.class, "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider", "error", "done", "records");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
