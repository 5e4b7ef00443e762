/*
 * Holds one progress entry returned by getOperationProgress: the operation GUID and instance id it
 * refers to, a section, a message, a completion percentage and an estimated end time kept as a
 * string. The serializer builds it with the empty constructor and fills it through the setters
 * named in the type descriptor.
 */
package org.alrania.integration.server.implementation.webservice.activity.client;

/**
 * Axis 1.4 client bean of the integration server's ActivityInfoProvider web service.
 */
public class WsOperationProgress implements java.io.Serializable {
    private String operationGuid;
    private long operationInstanceId;
    private String section;
    private String message;
    /**
     * percentageDone has no range check, so it holds whatever the server reports, and it is 0 when
     * never set.
     */
    private int percentageDone;
    /**
     * The estimated end time stays a string; nothing here parses it or converts its time zone.
     */
    private String estimatedEndTimeUtc;

    public WsOperationProgress() {
    }

    public String getOperationGuid() {
        return operationGuid;
    }

    public void setOperationGuid(String operationGuid) {
        this.operationGuid = operationGuid;
    }

    public long getOperationInstanceId() {
        return operationInstanceId;
    }

    public void setOperationInstanceId(long operationInstanceId) {
        this.operationInstanceId = operationInstanceId;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPercentageDone() {
        return percentageDone;
    }

    public void setPercentageDone(int percentageDone) {
        this.percentageDone = percentageDone;
    }

    public String getEstimatedEndTimeUtc() {
        return estimatedEndTimeUtc;
    }

    public void setEstimatedEndTimeUtc(String estimatedEndTimeUtc) {
        this.estimatedEndTimeUtc = estimatedEndTimeUtc;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsOperationProgress.class, "urn:org.alrania.integration.server.implementation.webservice.activity.ActivityInfoProvider", "operationGuid", "operationInstanceId", "section", "message", "percentageDone", "estimatedEndTimeUtc");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
