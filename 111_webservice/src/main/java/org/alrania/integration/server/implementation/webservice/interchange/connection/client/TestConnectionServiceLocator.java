/*
 * Builds client ports for the TestConnection service: set the endpoint address, then call the
 * no-argument getter, or pass a URL directly. Each port is a new Port carrying this locator, the
 * TestConnection namespace and the ConnectionInfo and TestConnectionResult bean classes. Its three
 * test methods differ only in the operation name they hand to the inherited call. The parameter
 * names, types and values they pass alongside it are identical.
 */
package org.alrania.integration.server.implementation.webservice.interchange.connection.client;

/**
 * Axis 1.4 locator of the integration server's TestConnection web service; its port calls the server
 * at the endpoint address that is set.
 */
public class TestConnectionServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.interchange.connection.TestConnection";

    /**
     * Stays null until setkonga_test_connectionEndpointAddress runs; the getter and the setter
     * differ in their name suffix.
     */
    private String konga_test_connectionAddress;

    public String getkonga_test_connectionAddress() {
        return konga_test_connectionAddress;
    }

    public void setkonga_test_connectionEndpointAddress(String address) {
        konga_test_connectionAddress = address;
    }

    /**
     * Converts the address as last set, null if it was never set, with AxisPortStub.endpoint
     * before delegating to the URL overload.
     */
    public TestConnection getkonga_test_connection() throws javax.xml.rpc.ServiceException {
        return getkonga_test_connection(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_test_connectionAddress));
    }

    /**
     * Returns a fresh port each time, named konga_test_connection after this locator's address
     * property.
     */
    public TestConnection getkonga_test_connection(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_test_connection");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements TestConnection {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Only the two bean classes this service exchanges are handed to the superclass,
            // unlike the twelve that the db locators' ports pass.
            super(endpoint, service, NAMESPACE, ConnectionInfo.class, TestConnectionResult.class);
        }

        public TestConnectionResult testFileTypeConnection(String user, String password, ConnectionInfo connectionInfo, String entityGuid, boolean isSource) throws java.rmi.RemoteException {
            // isSource is described as boolean.class; names, types and values line up by position,
            // five of each.
            return call(TestConnectionResult.class, "testFileTypeConnection", new String[] {"user", "password", "connectionInfo", "entityGuid", "isSource"}, new Class<?>[] {String.class, String.class, ConnectionInfo.class, String.class, boolean.class}, user, password, connectionInfo, entityGuid, isSource);
        }

        public TestConnectionResult testDatabaseConnection(String user, String password, ConnectionInfo connectionInfo, String entityGuid, boolean isSource) throws java.rmi.RemoteException {
            // Same parameter lists as testFileTypeConnection; only the operation name
            // testDatabaseConnection differs.
            return call(TestConnectionResult.class, "testDatabaseConnection", new String[] {"user", "password", "connectionInfo", "entityGuid", "isSource"}, new Class<?>[] {String.class, String.class, ConnectionInfo.class, String.class, boolean.class}, user, password, connectionInfo, entityGuid, isSource);
        }

        public TestConnectionResult testLdapConnection(String user, String password, ConnectionInfo connectionInfo, String entityGuid, boolean isSource) throws java.rmi.RemoteException {
            // Same parameter lists again, with the operation name testLdapConnection.
            return call(TestConnectionResult.class, "testLdapConnection", new String[] {"user", "password", "connectionInfo", "entityGuid", "isSource"}, new Class<?>[] {String.class, String.class, ConnectionInfo.class, String.class, boolean.class}, user, password, connectionInfo, entityGuid, isSource);
        }
    }
}
