/*
 * Carries one bulk-load instance returned by listInstances: its composite ID, start and end times,
 * job ID, file path and size, start position, last operation instance ID, and success and failure
 * counts. Axis creates it with the no-argument constructor, fills it through the setters and maps
 * its properties through getTypeDesc.
 */
package com.alrania.integration.server.implementation.webservice.bulkloadinfo.client;

/**
 * Axis 1.4 client bean of the integration server's BulkLoadInfoProvider web service.
 */
public class WsBulkLoadInstance implements java.io.Serializable {
    /**
     * Pairs a GUID with an operation instance ID; null until set.
     */
    private WsBulkLoadInstanceId id;
    /**
     * Start and end times stay as strings in the form the service sends; nothing here parses them.
     */
    private String startTime;
    private String endTime;
    private String jobId;
    private String filePath;
    private long fileSize;
    private long startPos;
    private long lastOperationInstanceId;
    /**
     * The success and failure counts are long here, unlike the int counts in WsBatch.
     */
    private long successRecords;
    private long failureRecords;

    /**
     * Axis needs this public no-argument constructor to create the bean before calling the
     * setters.
     */
    public WsBulkLoadInstance() {
    }

    public WsBulkLoadInstanceId getId() {
        return id;
    }

    public void setId(WsBulkLoadInstanceId id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getLastOperationInstanceId() {
        return lastOperationInstanceId;
    }

    public void setLastOperationInstanceId(long lastOperationInstanceId) {
        this.lastOperationInstanceId = lastOperationInstanceId;
    }

    public long getSuccessRecords() {
        return successRecords;
    }

    public void setSuccessRecords(long successRecords) {
        this.successRecords = successRecords;
    }

    public long getFailureRecords() {
        return failureRecords;
    }

    public void setFailureRecords(long failureRecords) {
        this.failureRecords = failureRecords;
    }

    /**
     * Lists every property by name with the service namespace; a field added above must also be
     * named here to be mapped.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsBulkLoadInstance.class, "urn:com.alrania.integration.server.implementation.webservice.bulkloadinfo.BulkLoadInfoProvider", "id", "startTime", "endTime", "jobId", "filePath", "fileSize", "startPos", "lastOperationInstanceId", "successRecords", "failureRecords");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
