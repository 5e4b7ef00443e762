/*
 * Holds the reply of both JobControl operations, which is the id of the operation instance, as a
 * serializable bean that Axis fills through the no-argument constructor and setter. The field is a
 * primitive long, so an id that is never set reads as 0.
 */
package org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.client;

/**
 * Axis 1.4 client bean of the integration server's JobControl web service.
 */
public class RunOperationResult implements java.io.Serializable {
    private long operationInstanceId;

    public RunOperationResult() {
    }

    public long getOperationInstanceId() {
        return operationInstanceId;
    }

    public void setOperationInstanceId(long operationInstanceId) {
        this.operationInstanceId = operationInstanceId;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            RunOperationResult.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.JobControl", "operationInstanceId");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
