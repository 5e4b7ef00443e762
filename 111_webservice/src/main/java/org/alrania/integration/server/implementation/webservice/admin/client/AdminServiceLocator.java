/*
 * Builds client ports for the Admin service. A caller stores the endpoint address and then asks
 * for a port. The no-argument getter converts the stored address through AxisPortStub.endpoint and
 * passes it to the URL overload, which creates a Port bound to this locator and names it. Port
 * forwards each Admin method to the inherited call with the expected return type, the operation
 * name, the parameter names, the parameter types and the arguments in matching order. Operations
 * that return nothing pass null as the return type and ignore the result of call.
 */
package org.alrania.integration.server.implementation.webservice.admin.client;

/**
 * Axis 1.4 locator of the integration server's Admin web service; its port calls the server
 * at the endpoint address that is set.
 */
public class AdminServiceLocator extends org.apache.axis.client.Service {

    /**
     * The same namespace string that ServerStatus and WsProxySettings use in their type
     * descriptors.
     */
    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.admin.Admin";

    /**
     * The endpoint address read by the no-argument getter; it stays null until
     * setkonga_adminEndpointAddress is called.
     */
    private String konga_adminAddress;

    public String getkonga_adminAddress() {
        return konga_adminAddress;
    }

    public void setkonga_adminEndpointAddress(String address) {
        konga_adminAddress = address;
    }

    public Admin getkonga_admin() throws javax.xml.rpc.ServiceException {
        // The address is read and converted each time this getter runs, so a later change of
        // address reaches only ports requested after it.
        return getkonga_admin(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_adminAddress));
    }

    public Admin getkonga_admin(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        // A new Port is created on every call and nothing is cached, so each caller gets its own
        // stub.
        Port port = new Port(portAddress, this);
        port.setPortName("konga_admin");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements Admin {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Only ServerStatus and WsProxySettings are registered, because every other parameter
            // and result of this interface is a String, an int or a boolean.
            super(endpoint, service, NAMESPACE, ServerStatus.class, WsProxySettings.class);
        }

        public void startEngine(String user, String password) throws java.rmi.RemoteException {
            // A null return type marks a call whose reply is ignored, which is why this method has
            // no return statement.
            call(null, "startEngine", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public void stopEngine(String user, String password) throws java.rmi.RemoteException {
            call(null, "stopEngine", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public boolean isEngineRunning(String user, String password) throws java.rmi.RemoteException {
            // The result of call comes back typed as Boolean and is unboxed to the primitive
            // return type.
            return call(boolean.class, "isEngineRunning", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public ServerStatus getEngineStatus(String user, String password, int detail) throws java.rmi.RemoteException {
            // detail is sent as an int parameter named detail, after user and password.
            return call(ServerStatus.class, "getEngineStatus", new String[] {"user", "password", "detail"}, new Class<?>[] {String.class, String.class, int.class}, user, password, detail);
        }

        public void startScheduler(String user, String password) throws java.rmi.RemoteException {
            call(null, "startScheduler", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public void stopScheduler(String user, String password) throws java.rmi.RemoteException {
            call(null, "stopScheduler", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public boolean isSchedulerRunning(String user, String password) throws java.rmi.RemoteException {
            return call(boolean.class, "isSchedulerRunning", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public ServerStatus getSchedulerStatus(String user, String password, int detail) throws java.rmi.RemoteException {
            return call(ServerStatus.class, "getSchedulerStatus", new String[] {"user", "password", "detail"}, new Class<?>[] {String.class, String.class, int.class}, user, password, detail);
        }

        public void startJmsEngine(String user, String password) throws java.rmi.RemoteException {
            call(null, "startJmsEngine", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public void stopJmsEngine(String user, String password) throws java.rmi.RemoteException {
            call(null, "stopJmsEngine", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public boolean isJmsEngineRunning(String user, String password) throws java.rmi.RemoteException {
            return call(boolean.class, "isJmsEngineRunning", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public ServerStatus getJmsEngineStatus(String user, String password, int detail) throws java.rmi.RemoteException {
            return call(ServerStatus.class, "getJmsEngineStatus", new String[] {"user", "password", "detail"}, new Class<?>[] {String.class, String.class, int.class}, user, password, detail);
        }

        public WsProxySettings getProxySettings(String user, String password) throws java.rmi.RemoteException {
            // Reads the proxy settings as a WsProxySettings bean, the same bean type that
            // setProxySettings below sends back.
            return call(WsProxySettings.class, "getProxySettings", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public void setProxySettings(String user, String password, WsProxySettings proxySettings) throws java.rmi.RemoteException {
            // Sends the whole WsProxySettings bean, its password field included, under the
            // parameter name proxySettings; nothing is returned.
            call(null, "setProxySettings", new String[] {"user", "password", "proxySettings"}, new Class<?>[] {String.class, String.class, WsProxySettings.class}, user, password, proxySettings);
        }
    }
}
