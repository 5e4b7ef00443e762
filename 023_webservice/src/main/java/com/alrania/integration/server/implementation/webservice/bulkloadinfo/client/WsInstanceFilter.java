/*
 * Carries the filter passed to listInstances: a bulk-load GUID, a start and an end date, and a
 * maximum record count. The caller fills it through the setters, and Axis sends it using the
 * property names from getTypeDesc.
 */
package com.alrania.integration.server.implementation.webservice.bulkloadinfo.client;

/**
 * Axis 1.4 client bean of the integration server's BulkLoadInfoProvider web service.
 */
public class WsInstanceFilter implements java.io.Serializable {
    private String bulkLoadGuid;
    /**
     * Dates are sent as strings in whatever format the caller sets; nothing here checks them.
     */
    private String startDate;
    private String endDate;
    /**
     * Stays 0 if never set; how the service reads 0 is decided there.
     */
    private int maxRecords;

    public WsInstanceFilter() {
    }

    public String getBulkLoadGuid() {
        return bulkLoadGuid;
    }

    public void setBulkLoadGuid(String bulkLoadGuid) {
        this.bulkLoadGuid = bulkLoadGuid;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(int maxRecords) {
        this.maxRecords = maxRecords;
    }

    /**
     * Each property name must match a getter and setter pair above, or that property won't be
     * sent.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsInstanceFilter.class, "urn:com.alrania.integration.server.implementation.webservice.bulkloadinfo.BulkLoadInfoProvider", "bulkLoadGuid", "startDate", "endDate", "maxRecords");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
