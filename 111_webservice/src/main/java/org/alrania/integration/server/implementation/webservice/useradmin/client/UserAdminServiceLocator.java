/*
 * Builds UserAdmin ports that send calls to the server. A caller sets the endpoint address and
 * then asks for a port; the no-argument getter turns the stored address into a URL, and the URL
 * form creates a Port bound to this locator. Each Port method forwards to the inherited call with
 * the operation name, parameter names, types and arguments.
 */
package org.alrania.integration.server.implementation.webservice.useradmin.client;

/**
 * Axis 1.4 locator of the integration server's UserAdmin web service; its port calls the server
 * at the endpoint address that is set.
 */
public class UserAdminServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.useradmin.UserAdmin";

    /**
     * Null until setkonga_useradminEndpointAddress is called; the no-argument getter passes it
     * unchanged to AxisPortStub.endpoint.
     */
    private String konga_useradminAddress;

    public String getkonga_useradminAddress() {
        return konga_useradminAddress;
    }

    public void setkonga_useradminEndpointAddress(String address) {
        konga_useradminAddress = address;
    }

    /**
     * Reads the address at call time, so changing it later affects only ports created afterwards.
     */
    public UserAdmin getkonga_useradmin() throws javax.xml.rpc.ServiceException {
        return getkonga_useradmin(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_useradminAddress));
    }

    /**
     * Creates a new Port on every call; ports are not cached or shared.
     */
    public UserAdmin getkonga_useradmin(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_useradmin");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements UserAdmin {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Hands the namespace and the six bean classes the operations use, nested ones
            // included, to the stub.
            super(endpoint, service, NAMESPACE, User.class, Group.class, UserGroup.class, UsersAndGroups.class, org.alrania.integration.server.implementation.webservice.WsKeyValue.class, org.alrania.integration.server.implementation.webservice.WsKeyValuePairs.class);
        }

        public UsersAndGroups getUsersAndGroupsWithOptions(String user, String password, org.alrania.integration.server.implementation.webservice.WsKeyValuePairs options) throws java.rmi.RemoteException {
            // The name array, the type array and the trailing arguments must stay in the same
            // order, matching at each index.
            return call(UsersAndGroups.class, "getUsersAndGroupsWithOptions", new String[] {"user", "password", "options"}, new Class<?>[] {String.class, String.class, org.alrania.integration.server.implementation.webservice.WsKeyValuePairs.class}, user, password, options);
        }

        public void setUsersAndGroups(String user, String password, UsersAndGroups usersAndGroups) throws java.rmi.RemoteException {
            // A null return class is passed for the two operations declared void.
            call(null, "setUsersAndGroups", new String[] {"user", "password", "usersAndGroups"}, new Class<?>[] {String.class, String.class, UsersAndGroups.class}, user, password, usersAndGroups);
        }

        public User getUserInfo(String user, String password) throws java.rmi.RemoteException {
            return call(User.class, "getUserInfo", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public void setUserInfo(String user, String password, User userInfo) throws java.rmi.RemoteException {
            call(null, "setUserInfo", new String[] {"user", "password", "userInfo"}, new Class<?>[] {String.class, String.class, User.class}, user, password, userInfo);
        }
    }
}
