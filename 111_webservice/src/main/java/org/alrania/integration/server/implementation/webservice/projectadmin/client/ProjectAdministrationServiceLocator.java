/*
 * Produces ProjectAdministration ports bound to a URL, either converted from the stored address by
 * AxisPortStub.endpoint or supplied directly. Each Port method forwards to the inherited call with
 * the operation name and three aligned lists: parameter names, Java types and values. The four
 * enable and disable methods pass null in the result class position and return nothing, while the
 * three query methods ask for FindScheduledOperationsResult. The locator keeps only the address,
 * and every port request builds a new Port named konga_project_administration.
 */
package org.alrania.integration.server.implementation.webservice.projectadmin.client;

/**
 * Axis 1.4 locator of the integration server's ProjectAdministration web service; its port calls the server
 * at the endpoint address that is set.
 */
public class ProjectAdministrationServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.projectadmin.ProjectAdministration";

    /**
     * Null until set. Ports already created keep the URL they were built with.
     */
    private String konga_project_administrationAddress;

    public String getkonga_project_administrationAddress() {
        return konga_project_administrationAddress;
    }

    public void setkonga_project_administrationEndpointAddress(String address) {
        konga_project_administrationAddress = address;
    }

    /**
     * Reads the address at call time, so the setter must run first; otherwise endpoint receives
     * null.
     */
    public ProjectAdministration getkonga_project_administration() throws javax.xml.rpc.ServiceException {
        return getkonga_project_administration(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_project_administrationAddress));
    }

    /**
     * Ignores the stored address entirely; the port uses portAddress as given.
     */
    public ProjectAdministration getkonga_project_administration(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_project_administration");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements ProjectAdministration {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Passes the two beans of this package and two from the parent webservice package,
            // WsKeyValue and WsKeyValuePairs.
            super(endpoint, service, NAMESPACE, ScheduledOperation.class, FindScheduledOperationsResult.class, org.alrania.integration.server.implementation.webservice.WsKeyValue.class, org.alrania.integration.server.implementation.webservice.WsKeyValuePairs.class);
        }

        public void enableScheduleForOperation(String user, String password, String[] operationGuids) throws java.rmi.RemoteException {
            // Passing null as the result class fits the void signature, and whatever call returns
            // is discarded. The GUID array travels as one argument declared as String[].class; it
            // is not spread across the variable arguments.
            call(null, "enableScheduleForOperation", new String[] {"user", "password", "operationGuids"}, new Class<?>[] {String.class, String.class, String[].class}, user, password, operationGuids);
        }

        public void disableScheduleForOperation(String user, String password, String[] operationGuids) throws java.rmi.RemoteException {
            call(null, "disableScheduleForOperation", new String[] {"user", "password", "operationGuids"}, new Class<?>[] {String.class, String.class, String[].class}, user, password, operationGuids);
        }

        /**
         * Same shape as the operation variants, except that the array names schedules and the
         * parameter name is scheduleGuids.
         */
        public void enableSchedules(String user, String password, String[] scheduleGuids) throws java.rmi.RemoteException {
            call(null, "enableSchedules", new String[] {"user", "password", "scheduleGuids"}, new Class<?>[] {String.class, String.class, String[].class}, user, password, scheduleGuids);
        }

        public void disableSchedules(String user, String password, String[] scheduleGuids) throws java.rmi.RemoteException {
            call(null, "disableSchedules", new String[] {"user", "password", "scheduleGuids"}, new Class<?>[] {String.class, String.class, String[].class}, user, password, scheduleGuids);
        }

        public FindScheduledOperationsResult findScheduledOperations(String user, String password, String[] operationGuids, String[] scheduleGuids, String earliestExecutionTime, String latestExecutionTime) throws java.rmi.RemoteException {
            // Both arrays are declared String[].class and both time bounds String.class, giving
            // six entries in each list. Swapping operationGuids and scheduleGuids in the value
            // list would still compile and would send each array under the other's name.
            return call(FindScheduledOperationsResult.class, "findScheduledOperations", new String[] {"user", "password", "operationGuids", "scheduleGuids", "earliestExecutionTime", "latestExecutionTime"}, new Class<?>[] {String.class, String.class, String[].class, String[].class, String.class, String.class}, user, password, operationGuids, scheduleGuids, earliestExecutionTime, latestExecutionTime);
        }

        public FindScheduledOperationsResult testScheduleWithGuid(String user, String password, String scheduleGuid, String earliestExecutionTime, String latestExecutionTime, int numberToReturn) throws java.rmi.RemoteException {
            // numberToReturn is declared int.class while its value is boxed in the argument list;
            // for example, 5 goes out as Integer 5 under the name numberToReturn.
            return call(FindScheduledOperationsResult.class, "testScheduleWithGuid", new String[] {"user", "password", "scheduleGuid", "earliestExecutionTime", "latestExecutionTime", "numberToReturn"}, new Class<?>[] {String.class, String.class, String.class, String.class, String.class, int.class}, user, password, scheduleGuid, earliestExecutionTime, latestExecutionTime, numberToReturn);
        }

        public FindScheduledOperationsResult testScheduleWithKeyValues(String user, String password, org.alrania.integration.server.implementation.webservice.WsKeyValuePairs schedule, String earliestExecutionTime, String latestExecutionTime, int numberToReturn) throws java.rmi.RemoteException {
            // Same as testScheduleWithGuid, except that the third position holds a WsKeyValuePairs
            // bean named schedule instead of a GUID string.
            return call(FindScheduledOperationsResult.class, "testScheduleWithKeyValues", new String[] {"user", "password", "schedule", "earliestExecutionTime", "latestExecutionTime", "numberToReturn"}, new Class<?>[] {String.class, String.class, org.alrania.integration.server.implementation.webservice.WsKeyValuePairs.class, String.class, String.class, int.class}, user, password, schedule, earliestExecutionTime, latestExecutionTime, numberToReturn);
        }
    }
}
