/*
 * Carries one batch's data as returned by the bulk-load info service: its Salesforce ID, a status
 * code, start and end positions, and record counts. Axis creates it through the no-argument
 * constructor, fills it through the setters and reads its property names from getTypeDesc.
 */
package com.alrania.integration.server.implementation.webservice.bulkloadinfo.client;

/**
 * Axis 1.4 client bean of the integration server's BulkLoadInfoProvider web service.
 */
public class WsBatch implements java.io.Serializable {
    private String salesforceId;
    /**
     * Kept as the raw int the service sends; its values are not decoded here.
     */
    private int status;
    private long startPos;
    private long endPos;
    /**
     * The record counts are ints, while the positions above are longs.
     */
    private int numberOfRecords;
    private int processedRecords;
    private int successRecords;
    private int failureRecords;

    /**
     * Axis needs this public no-argument constructor to create the bean before calling the
     * setters.
     */
    public WsBatch() {
    }

    public String getSalesforceId() {
        return salesforceId;
    }

    public void setSalesforceId(String salesforceId) {
        this.salesforceId = salesforceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public int getNumberOfRecords() {
        return numberOfRecords;
    }

    public void setNumberOfRecords(int numberOfRecords) {
        this.numberOfRecords = numberOfRecords;
    }

    public int getProcessedRecords() {
        return processedRecords;
    }

    public void setProcessedRecords(int processedRecords) {
        this.processedRecords = processedRecords;
    }

    public int getSuccessRecords() {
        return successRecords;
    }

    public void setSuccessRecords(int successRecords) {
        this.successRecords = successRecords;
    }

    public int getFailureRecords() {
        return failureRecords;
    }

    public void setFailureRecords(int failureRecords) {
        this.failureRecords = failureRecords;
    }

    /**
     * Built once for the class from the namespace and the property names; each name must match a
     * getter and setter pair above, or that property won't be mapped by name.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsBatch.class, "urn:com.alrania.integration.server.implementation.webservice.bulkloadinfo.BulkLoadInfoProvider", "salesforceId", "status", "startPos", "endPos", "numberOfRecords", "processedRecords", "successRecords", "failureRecords");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
