/*
 * Identifies one bulk-load instance by a GUID string paired with an operation instance ID. It is
 * sent to listBatches and comes back inside instances and sent-batch records.
 */
package com.alrania.integration.server.implementation.webservice.bulkloadinfo.client;

/**
 * Axis 1.4 client bean of the integration server's BulkLoadInfoProvider web service.
 */
public class WsBulkLoadInstanceId implements java.io.Serializable {
    private String bulkLoadGuid;
    private long operationInstanceId;

    /**
     * Used by Axis when it builds the bean; the ID stays 0 and the GUID null until set.
     */
    public WsBulkLoadInstanceId() {
    }

    /**
     * Lets a caller build the ID for listBatches in one step.
     */
    public WsBulkLoadInstanceId(String bulkLoadGuid, long operationInstanceId) {
        this.bulkLoadGuid = bulkLoadGuid;
        this.operationInstanceId = operationInstanceId;
    }

    public String getBulkLoadGuid() {
        return bulkLoadGuid;
    }

    public void setBulkLoadGuid(String bulkLoadGuid) {
        this.bulkLoadGuid = bulkLoadGuid;
    }

    public long getOperationInstanceId() {
        return operationInstanceId;
    }

    public void setOperationInstanceId(long operationInstanceId) {
        this.operationInstanceId = operationInstanceId;
    }

    /**
     * The two property names must match the getter and setter pairs above for Axis to map them.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsBulkLoadInstanceId.class, "urn:com.alrania.integration.server.implementation.webservice.bulkloadinfo.BulkLoadInfoProvider", "bulkLoadGuid", "operationInstanceId");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
