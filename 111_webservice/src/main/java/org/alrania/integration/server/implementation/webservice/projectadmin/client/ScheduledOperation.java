/*
 * Describes one entry returned by the schedule queries: the operation's GUID and name, the
 * schedule's GUID and name, and an array of execution-time strings. Accessors store and return
 * references directly, and the static type description names the five properties under the
 * ProjectAdministration namespace.
 */
package org.alrania.integration.server.implementation.webservice.projectadmin.client;

/**
 * Axis 1.4 client bean of the integration server's ProjectAdministration web service.
 */
public class ScheduledOperation implements java.io.Serializable {
    private String operationGuid;
    private String operationName;
    private String scheduleGuid;
    private String scheduleName;
    /**
     * The field name starts in capitals, so the accessors read getISO8601ExecutionTimes and
     * setISO8601ExecutionTimes. The array is kept by reference and is null until set.
     */
    private String[] ISO8601ExecutionTimes;

    public ScheduledOperation() {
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

    public String getScheduleGuid() {
        return scheduleGuid;
    }

    public void setScheduleGuid(String scheduleGuid) {
        this.scheduleGuid = scheduleGuid;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public String[] getISO8601ExecutionTimes() {
        return ISO8601ExecutionTimes;
    }

    public void setISO8601ExecutionTimes(String[] ISO8601ExecutionTimes) {
        this.ISO8601ExecutionTimes = ISO8601ExecutionTimes;
    }

    /**
     * "ISO8601ExecutionTimes" is spelled exactly like the field and its accessors, while the other
     * four names follow plain camel case.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            ScheduledOperation.class, "urn:org.alrania.integration.server.implementation.webservice.projectadmin.ProjectAdministration", "operationGuid", "operationName", "scheduleGuid", "scheduleName", "ISO8601ExecutionTimes");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
