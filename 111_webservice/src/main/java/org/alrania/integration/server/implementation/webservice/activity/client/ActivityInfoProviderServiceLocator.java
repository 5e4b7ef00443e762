/*
 * Builds client ports for the ActivityInfoProvider service: a caller stores an endpoint address,
 * then asks the locator for a port bound to that address and to this locator as its Service. Each
 * Port method forwards to the inherited call with the expected return type, the operation name,
 * the parameter names, their types and the arguments, all in matching order. The Port constructor
 * also hands the base class the namespace and the bean classes used in requests and replies. The
 * no-argument getter reads the stored address at the moment it runs, so setting a new address
 * later does not change ports already handed out.
 */
package org.alrania.integration.server.implementation.webservice.activity.client;

/**
 * Axis 1.4 locator of the integration server's ActivityInfoProvider web service; its port calls the server
 * at the endpoint address that is set.
 */
public class ActivityInfoProviderServiceLocator extends org.apache.axis.client.Service {

    /**
     * The namespace given to every Port; the beans of this package use the same string in their
     * type descriptors.
     */
    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.activity.ActivityInfoProvider";

    /**
     * The endpoint address read by the no-argument port getter; it stays null until
     * setkonga_activity_infoproviderEndpointAddress is called.
     */
    private String konga_activity_infoproviderAddress;

    public String getkonga_activity_infoproviderAddress() {
        return konga_activity_infoproviderAddress;
    }

    public void setkonga_activity_infoproviderEndpointAddress(String address) {
        konga_activity_infoproviderAddress = address;
    }

    public ActivityInfoProvider getkonga_activity_infoprovider() throws javax.xml.rpc.ServiceException {
        // Converts the stored address through AxisPortStub.endpoint on every call, so each new
        // port gets the latest address.
        return getkonga_activity_infoprovider(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_activity_infoproviderAddress));
    }

    public ActivityInfoProvider getkonga_activity_infoprovider(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        // Every call creates a new Port, so ports returned earlier keep their own URL and name.
        Port port = new Port(portAddress, this);
        port.setPortName("konga_activity_infoprovider");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements ActivityInfoProvider {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Registers the filter bean and the four reply bean classes under NAMESPACE;
            // WsOperationMessage appears here only as the element type of WsOperationLogInstance's
            // operationMessages array.
            super(endpoint, service, NAMESPACE, WsOperationInstanceFilter.class, WsOperationLogInstance.class, WsOperationMessage.class, WsOperationProgress.class, WsOperationFileStatus.class);
        }

        public WsOperationLogInstance[] getOperationLog(String user, String password, WsOperationInstanceFilter filter) throws java.rmi.RemoteException {
            // The name array, the type array and the argument list line up by position, so
            // reordering one without the others would send values under the wrong names.
            return call(WsOperationLogInstance[].class, "getOperationLog", new String[] {"user", "password", "filter"}, new Class<?>[] {String.class, String.class, WsOperationInstanceFilter.class}, user, password, filter);
        }

        public WsOperationFileStatus[] getOperationFiles(String user, String password, WsOperationInstanceFilter filter) throws java.rmi.RemoteException {
            return call(WsOperationFileStatus[].class, "getOperationFiles", new String[] {"user", "password", "filter"}, new Class<?>[] {String.class, String.class, WsOperationInstanceFilter.class}, user, password, filter);
        }

        public WsOperationProgress[] getOperationProgress(String user, String password, WsOperationInstanceFilter filter) throws java.rmi.RemoteException {
            return call(WsOperationProgress[].class, "getOperationProgress", new String[] {"user", "password", "filter"}, new Class<?>[] {String.class, String.class, WsOperationInstanceFilter.class}, user, password, filter);
        }

        public String[] getSourceFileHistoryLog(String user, String password, WsOperationInstanceFilter filter) throws java.rmi.RemoteException {
            // The reply is a plain String array, so this operation needs no bean class of its own.
            return call(String[].class, "getSourceFileHistoryLog", new String[] {"user", "password", "filter"}, new Class<?>[] {String.class, String.class, WsOperationInstanceFilter.class}, user, password, filter);
        }

        public long[] cancelOperations(String user, String password, long[] operationInstanceIds) throws java.rmi.RemoteException {
            // Sends the ids as a long[] parameter named operationInstanceIds and expects a long[]
            // back.
            return call(long[].class, "cancelOperations", new String[] {"user", "password", "operationInstanceIds"}, new Class<?>[] {String.class, String.class, long[].class}, user, password, operationInstanceIds);
        }

        public long[] deleteSourceFileHistory(String user, String password, long[] entryIds) throws java.rmi.RemoteException {
            return call(long[].class, "deleteSourceFileHistory", new String[] {"user", "password", "entryIds"}, new Class<?>[] {String.class, String.class, long[].class}, user, password, entryIds);
        }
    }
}
