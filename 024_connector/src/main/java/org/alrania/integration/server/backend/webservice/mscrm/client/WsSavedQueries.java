/*
 * Result of getSavedQueries: a WsStatus and the saved queries of the requested object as an array
 * of WsFetchXml.
 */
package org.alrania.integration.server.backend.webservice.mscrm.client;

/**
 * Axis 1.4 client bean of the integration server's MSCrmDesignEngine web service.
 */
public class WsSavedQueries implements java.io.Serializable {
    private WsStatus status;
    /**
     * The array is stored and returned as is, without copying, so a change through either
     * reference shows in the bean. It is null until set, which is distinct from an empty array.
     */
    private WsFetchXml[] queries;

    public WsSavedQueries() {
    }

    public WsStatus getStatus() {
        return status;
    }

    public void setStatus(WsStatus status) {
        this.status = status;
    }

    public WsFetchXml[] getQueries() {
        return queries;
    }

    public void setQueries(WsFetchXml[] queries) {
        this.queries = queries;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsSavedQueries.class, "urn:org.alrania.integration.server.backend.webservice.mscrm.MSCrmDesignEngine", "status", "queries");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
