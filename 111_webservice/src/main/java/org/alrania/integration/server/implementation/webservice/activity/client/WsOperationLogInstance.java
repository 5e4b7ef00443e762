/*
 * Holds one entry returned by getOperationLog. It records the operation's GUID, name and instance
 * id, a parent instance id and a status code, together with three timestamps kept as strings. It
 * also carries a message with its id and origin, file, byte and record counts for source and
 * target, and an array of WsOperationMessage entries. It is a plain bean: the serializer creates
 * it with the empty constructor and fills it through the setters, following the type descriptor
 * that lists every field in declaration order. Nothing here computes or checks values; everything
 * stays as the server sent it.
 */
package org.alrania.integration.server.implementation.webservice.activity.client;

/**
 * Axis 1.4 client bean of the integration server's ActivityInfoProvider web service.
 */
public class WsOperationLogInstance implements java.io.Serializable {
    /**
     * operationGuid spells "Guid" in mixed case, unlike GUID in WsOperationFileStatus, and the
     * descriptor uses the same spelling as these accessors.
     */
    private String operationGuid;
    private String operationName;
    private long operationInstanceId;
    /**
     * parentOperationInstanceId is a primitive long, so when no value is set it reads as 0.
     */
    private long parentOperationInstanceId;
    /**
     * status is a raw int code; this class gives its values no meaning.
     */
    private int status;
    /**
     * All three timestamps stay strings; nothing in this class parses them into dates.
     */
    private String startTimeStamp;
    private String statusTimeStamp;
    private String receivedTimeStamp;
    private String message;
    private long msgId;
    private String from;
    private int numberOfSourceFiles;
    private int numberOfTargetFiles;
    /**
     * The byte and record totals are long, so values above Integer.MAX_VALUE (2,147,483,647) fit,
     * while the two file counts are int.
     */
    private long sourceTransferBytes;
    private long targetTransferBytes;
    private long numberOfSourceRecords;
    private long numberOfTargetRecords;
    /**
     * A nested array of message beans that is null when no setter is called, so readers must allow
     * for a missing array as well as an empty one.
     */
    private WsOperationMessage[] operationMessages;

    public WsOperationLogInstance() {
    }

    public String getOperationGuid() {
        return operationGuid;
    }

    public void setOperationGuid(String operationGuid) {
        this.operationGuid = operationGuid;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public long getOperationInstanceId() {
        return operationInstanceId;
    }

    public void setOperationInstanceId(long operationInstanceId) {
        this.operationInstanceId = operationInstanceId;
    }

    public long getParentOperationInstanceId() {
        return parentOperationInstanceId;
    }

    public void setParentOperationInstanceId(long parentOperationInstanceId) {
        this.parentOperationInstanceId = parentOperationInstanceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public String getStatusTimeStamp() {
        return statusTimeStamp;
    }

    public void setStatusTimeStamp(String statusTimeStamp) {
        this.statusTimeStamp = statusTimeStamp;
    }

    public String getReceivedTimeStamp() {
        return receivedTimeStamp;
    }

    public void setReceivedTimeStamp(String receivedTimeStamp) {
        this.receivedTimeStamp = receivedTimeStamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getNumberOfSourceFiles() {
        return numberOfSourceFiles;
    }

    public void setNumberOfSourceFiles(int numberOfSourceFiles) {
        this.numberOfSourceFiles = numberOfSourceFiles;
    }

    public int getNumberOfTargetFiles() {
        return numberOfTargetFiles;
    }

    public void setNumberOfTargetFiles(int numberOfTargetFiles) {
        this.numberOfTargetFiles = numberOfTargetFiles;
    }

    public long getSourceTransferBytes() {
        return sourceTransferBytes;
    }

    public void setSourceTransferBytes(long sourceTransferBytes) {
        this.sourceTransferBytes = sourceTransferBytes;
    }

    public long getTargetTransferBytes() {
        return targetTransferBytes;
    }

    public void setTargetTransferBytes(long targetTransferBytes) {
        this.targetTransferBytes = targetTransferBytes;
    }

    public long getNumberOfSourceRecords() {
        return numberOfSourceRecords;
    }

    public void setNumberOfSourceRecords(long numberOfSourceRecords) {
        this.numberOfSourceRecords = numberOfSourceRecords;
    }

    public long getNumberOfTargetRecords() {
        return numberOfTargetRecords;
    }

    public void setNumberOfTargetRecords(long numberOfTargetRecords) {
        this.numberOfTargetRecords = numberOfTargetRecords;
    }

    public WsOperationMessage[] getOperationMessages() {
        return operationMessages;
    }

    /**
     * Stores the given array reference without copying it.
     */
    public void setOperationMessages(WsOperationMessage[] operationMessages) {
        this.operationMessages = operationMessages;
    }

    /**
     * Names all eighteen fields in declaration order; the list has to match the accessors exactly,
     * including operationMessages, whose element type the Port registers separately.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsOperationLogInstance.class, "urn:org.alrania.integration.server.implementation.webservice.activity.ActivityInfoProvider", "operationGuid", "operationName", "operationInstanceId", "parentOperationInstanceId", "status", "startTimeStamp", "statusTimeStamp", "receivedTimeStamp", "message", "msgId", "from", "numberOfSourceFiles", "numberOfTargetFiles", "sourceTransferBytes", "targetTransferBytes", "numberOfSourceRecords", "numberOfTargetRecords", "operationMessages");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
