/*
 * Builds client ports for the Authenticate service. The caller sets an endpoint address string,
 * then asks for a port, which is a fresh Port bound to that address, this locator and the
 * Authenticate namespace. The port turns loginWithVersionAndKeyValues into a call on its
 * AxisPortStub superclass, passing the operation name, parameter names, parameter types and
 * values. Only the setter assigns the address, so the setter has to run before the no-argument
 * getter is used.
 */
package org.alrania.integration.server.implementation.webservice.interchange.authenticate.client;

/**
 * Axis 1.4 locator of the integration server's Authenticate web service; its port calls the server
 * at the endpoint address that is set.
 */
public class AuthenticateServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.interchange.authenticate.Authenticate";

    /**
     * Null until setkonga_authenticateEndpointAddress is called; the setter's name ends in
     * EndpointAddress while this getter's ends in Address.
     */
    private String konga_authenticateAddress;

    public String getkonga_authenticateAddress() {
        return konga_authenticateAddress;
    }

    public void setkonga_authenticateEndpointAddress(String address) {
        konga_authenticateAddress = address;
    }

    public Authenticate getkonga_authenticate() throws javax.xml.rpc.ServiceException {
        return getkonga_authenticate(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_authenticateAddress));
    }

    /**
     * Creates a new Port on every call, so returned ports share nothing but this locator.
     */
    public Authenticate getkonga_authenticate(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_authenticate");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements Authenticate {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            super(endpoint, service, NAMESPACE, AuthenticateResult.class, org.alrania.integration.server.implementation.webservice.WsKeyValue.class, org.alrania.integration.server.implementation.webservice.WsKeyValuePairs.class);
        }

        public AuthenticateResult loginWithVersionAndKeyValues(String user, String password, String clientVersion, org.alrania.integration.server.implementation.webservice.WsKeyValuePairs keyValues) throws java.rmi.RemoteException {
            // The name array, the type array and the values are matched by position, so all three
            // must change together if a parameter is added or reordered.
            return call(AuthenticateResult.class, "loginWithVersionAndKeyValues", new String[] {"user", "password", "clientVersion", "keyValues"}, new Class<?>[] {String.class, String.class, String.class, org.alrania.integration.server.implementation.webservice.WsKeyValuePairs.class}, user, password, clientVersion, keyValues);
        }
    }
}
