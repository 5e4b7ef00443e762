/*
 * Result of getSavedSearch: a WsStatus plus the saved searches as name and value pairs.
 */
package org.alrania.integration.server.backend.webservice.netsuite.client;

/**
 * Axis 1.4 client bean of the integration server's NetSuiteDesignEngine web service.
 */
public class WsNetSuiteSavedSearch implements java.io.Serializable {
    private WsStatus status;
    /**
     * The field, both accessors and typeDesc all spell savedSeaches. Renaming any one of them
     * alone would split the bean property from the string listed in typeDesc.
     */
    private WsNameValuePair[] savedSeaches;

    public WsNetSuiteSavedSearch() {
    }

    public WsStatus getStatus() {
        return status;
    }

    public void setStatus(WsStatus status) {
        this.status = status;
    }

    public WsNameValuePair[] getSavedSeaches() {
        return savedSeaches;
    }

    public void setSavedSeaches(WsNameValuePair[] savedSeaches) {
        this.savedSeaches = savedSeaches;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsNetSuiteSavedSearch.class, "urn:org.alrania.integration.server.backend.webservice.netsuite.NetSuiteDesignEngine", "status", "savedSeaches");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
