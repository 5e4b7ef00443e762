/*
 * Result of findScheduledOperations and of both testSchedule operations. It holds an array of
 * ScheduledOperation beans, and its static type description names that one property under the
 * ProjectAdministration namespace.
 */
package org.alrania.integration.server.implementation.webservice.projectadmin.client;

/**
 * Axis 1.4 client bean of the integration server's ProjectAdministration web service.
 */
public class FindScheduledOperationsResult implements java.io.Serializable {
    /**
     * Held by reference and null until set, so callers see the very array that was stored.
     */
    private ScheduledOperation[] scheduledOperations;

    public FindScheduledOperationsResult() {
    }

    public ScheduledOperation[] getScheduledOperations() {
        return scheduledOperations;
    }

    public void setScheduledOperations(ScheduledOperation[] scheduledOperations) {
        this.scheduledOperations = scheduledOperations;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            FindScheduledOperationsResult.class, "urn:org.alrania.integration.server.implementation.webservice.projectadmin.ProjectAdministration", "scheduledOperations");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
