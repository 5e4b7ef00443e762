/*
 * Holds one file status entry returned by getOperationFiles: its identifiers, the operation
 * instance it belongs to, and the file's name, size, character encoding, record count and status
 * message. The serializer creates it with the empty constructor and fills it through the setters,
 * following the static type descriptor that ties each field name to the service namespace.
 */
package org.alrania.integration.server.implementation.webservice.activity.client;

/**
 * Axis 1.4 client bean of the integration server's ActivityInfoProvider web service.
 */
public class WsOperationFileStatus implements java.io.Serializable {
    /**
     * The field and its accessors spell GUID in upper case, and the type descriptor lists the same
     * spelling, so the two must stay in step.
     */
    private String GUID;
    private String operationGUID;
    /**
     * Primitive fields stay 0 when no setter is called, so a 0 here can't be told apart from a
     * value that was never sent.
     */
    private long operationInstanceId;
    private int category;
    private String filename;
    private long fileSize;
    private String fileCharEncode;
    private long numberOfRecords;
    private String fileStatusMessage;

    public WsOperationFileStatus() {
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getOperationGUID() {
        return operationGUID;
    }

    public void setOperationGUID(String operationGUID) {
        this.operationGUID = operationGUID;
    }

    public long getOperationInstanceId() {
        return operationInstanceId;
    }

    public void setOperationInstanceId(long operationInstanceId) {
        this.operationInstanceId = operationInstanceId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileCharEncode() {
        return fileCharEncode;
    }

    public void setFileCharEncode(String fileCharEncode) {
        this.fileCharEncode = fileCharEncode;
    }

    public long getNumberOfRecords() {
        return numberOfRecords;
    }

    public void setNumberOfRecords(long numberOfRecords) {
        this.numberOfRecords = numberOfRecords;
    }

    public String getFileStatusMessage() {
        return fileStatusMessage;
    }

    public void setFileStatusMessage(String fileStatusMessage) {
        this.fileStatusMessage = fileStatusMessage;
    }

    /**
     * Built once when the class loads, from the class, the namespace and the field names in
     * declaration order; getTypeDesc hands out that single instance.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsOperationFileStatus.class, "urn:org.alrania.integration.server.implementation.webservice.activity.ActivityInfoProvider", "GUID", "operationGUID", "operationInstanceId", "category", "filename", "fileSize", "fileCharEncode", "numberOfRecords", "fileStatusMessage");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
