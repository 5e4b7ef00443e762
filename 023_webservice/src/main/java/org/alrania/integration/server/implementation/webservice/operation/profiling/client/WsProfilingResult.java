/*
 * Holds what one profiler run reports for an operation: its GUID, its errors and warnings as text,
 * and its profiling data as an array of strings. The no-argument constructor, the getter/setter
 * pairs and the static typeDesc let Axis fill it by property name under the profiler namespace.
 */
package org.alrania.integration.server.implementation.webservice.operation.profiling.client;

/**
 * Axis 1.4 client bean of the integration server's WsOperationProfiler web service.
 */
public class WsProfilingResult implements java.io.Serializable {
    private String operationGuid;
    /**
     * Errors and warnings are each a single string rather than a list, and both stay null until
     * they are set.
     */
    private String operationErrors;
    private String operationWarnings;
    /**
     * The getter returns this stored array itself, so changes made to the returned array show in
     * this object.
     */
    private String[] profilingData;

    public WsProfilingResult() {
    }

    public String getOperationGuid() {
        return operationGuid;
    }

    public void setOperationGuid(String operationGuid) {
        this.operationGuid = operationGuid;
    }

    public String getOperationErrors() {
        return operationErrors;
    }

    public void setOperationErrors(String operationErrors) {
        this.operationErrors = operationErrors;
    }

    public String getOperationWarnings() {
        return operationWarnings;
    }

    public void setOperationWarnings(String operationWarnings) {
        this.operationWarnings = operationWarnings;
    }

    public String[] getProfilingData() {
        return profilingData;
    }

    public void setProfilingData(String[] profilingData) {
        this.profilingData = profilingData;
    }

    /**
     * These names must match the bean properties, so a new field needs its name added here too.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsProfilingResult.class, "urn:org.alrania.integration.server.implementation.webservice.operation.profiling.WsOperationProfiler", "operationGuid", "operationErrors", "operationWarnings", "profilingData");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
