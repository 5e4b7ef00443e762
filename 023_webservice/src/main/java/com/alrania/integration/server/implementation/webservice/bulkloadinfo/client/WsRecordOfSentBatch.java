/*
 * Carries one record returned by listBatches: the instance the batch belongs to, the batch itself
 * and the time it was sent. Axis fills it through the no-argument constructor and setters, using
 * the names from getTypeDesc.
 */
package com.alrania.integration.server.implementation.webservice.bulkloadinfo.client;

/**
 * Axis 1.4 client bean of the integration server's BulkLoadInfoProvider web service.
 */
public class WsRecordOfSentBatch implements java.io.Serializable {
    private WsBulkLoadInstanceId instanceId;
    private WsBatch batch;
    /**
     * The sent time stays a string in the form the service sends; nothing here parses it.
     */
    private String timeSent;

    /**
     * Axis needs this public no-argument constructor to create the bean.
     */
    public WsRecordOfSentBatch() {
    }

    public WsBulkLoadInstanceId getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(WsBulkLoadInstanceId instanceId) {
        this.instanceId = instanceId;
    }

    public WsBatch getBatch() {
        return batch;
    }

    public void setBatch(WsBatch batch) {
        this.batch = batch;
    }

    public String getTimeSent() {
        return timeSent;
    }

    public void setTimeSent(String timeSent) {
        this.timeSent = timeSent;
    }

    /**
     * The nested instanceId and batch properties rely on their own classes being registered with
     * the port, as the locator's Port does.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsRecordOfSentBatch.class, "urn:com.alrania.integration.server.implementation.webservice.bulkloadinfo.BulkLoadInfoProvider", "instanceId", "batch", "timeSent");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
