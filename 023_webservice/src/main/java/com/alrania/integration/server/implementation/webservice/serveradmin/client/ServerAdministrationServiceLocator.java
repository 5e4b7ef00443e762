/*
 * Builds client ports for the server administration web service.
 * setkonga_serveradminEndpointAddress stores the address, and the no-argument getkonga_serveradmin
 * passes it through AxisPortStub.endpoint, while the URL overload skips that step. Each Port hands
 * the namespace and the locator bean classes to its AxisPortStub base. Every interface method
 * forwards to the base's call with the operation name, the parameter names, their types and the
 * values, all in matching order.
 */
package com.alrania.integration.server.implementation.webservice.serveradmin.client;

/**
 * Axis 1.4 locator of the integration server's ServerAdministration web service; its port calls the server
 * at the endpoint address that is set.
 */
public class ServerAdministrationServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:com.alrania.integration.server.implementation.webservice.serveradmin.ServerAdministration";

    private String konga_serveradminAddress;

    public String getkonga_serveradminAddress() {
        return konga_serveradminAddress;
    }

    public void setkonga_serveradminEndpointAddress(String address) {
        konga_serveradminAddress = address;
    }

    /**
     * Uses whatever address was last set; the field starts out null, and how that case is handled
     * is decided inside AxisPortStub.endpoint.
     */
    public ServerAdministration getkonga_serveradmin() throws javax.xml.rpc.ServiceException {
        return getkonga_serveradmin(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_serveradminAddress));
    }

    public ServerAdministration getkonga_serveradmin(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_serveradmin");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements ServerAdministration {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Only the file locator bean and its list wrapper are registered; the other calls
            // return plain Strings.
            super(endpoint, service, NAMESPACE, WsServerFileLocator.class, WsServerFileLocatorList.class);
        }

        public String downloadServerConfigurationFile(String user, String password) throws java.rmi.RemoteException {
            // The configuration comes back as a single String, and this port does no decoding.
            return call(String.class, "downloadServerConfigurationFile", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public void uploadServerConfigurationFile(String user, String password, String zippedBase64Contents) throws java.rmi.RemoteException {
            // The result class is null and the value returned by call is dropped, because this
            // operation has no result. The contents are sent exactly as given, with no zipping or
            // encoding done here.
            call(null, "uploadServerConfigurationFile", new String[] {"user", "password", "zippedBase64Contents"}, new Class<?>[] {String.class, String.class, String.class}, user, password, zippedBase64Contents);
        }

        public WsServerFileLocatorList listPluginLogFiles(String user, String password) throws java.rmi.RemoteException {
            // The plugin and server listings take no time range, unlike the operation and debug
            // listings below.
            return call(WsServerFileLocatorList.class, "listPluginLogFiles", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public WsServerFileLocatorList listServerLogFiles(String user, String password) throws java.rmi.RemoteException {
            return call(WsServerFileLocatorList.class, "listServerLogFiles", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public WsServerFileLocatorList listOperationLogFiles(String user, String password, String from, String to) throws java.rmi.RemoteException {
            // from and to are sent unchanged as strings; this port neither parses them nor checks
            // that from comes before to.
            return call(WsServerFileLocatorList.class, "listOperationLogFiles", new String[] {"user", "password", "from", "to"}, new Class<?>[] {String.class, String.class, String.class, String.class}, user, password, from, to);
        }

        public WsServerFileLocatorList listDebugLogFiles(String user, String password, String from, String to) throws java.rmi.RemoteException {
            return call(WsServerFileLocatorList.class, "listDebugLogFiles", new String[] {"user", "password", "from", "to"}, new Class<?>[] {String.class, String.class, String.class, String.class}, user, password, from, to);
        }

        public String downloadFile(String user, String password, String path) throws java.rmi.RemoteException {
            // The path is sent as given, and the file comes back as one String, so the whole file
            // is held in memory at once.
            return call(String.class, "downloadFile", new String[] {"user", "password", "path"}, new Class<?>[] {String.class, String.class, String.class}, user, password, path);
        }
    }
}
