/*
 * Creates client ports for the LdapInfoProvider service. The endpoint address is stored through
 * the setter and read when the no-argument getter runs. That getter converts the address with
 * AxisPortStub.endpoint and delegates to the URL overload, which builds a new Port tied to this
 * locator and gives it its port name. The Port passes each interface call to AxisPortStub.call
 * with the return bean class, the operation name and parallel arrays of parameter names, types and
 * values.
 */
package org.alrania.integration.server.implementation.webservice.interchange.ldap.client;

/**
 * Axis 1.4 locator of the integration server's LdapInfoProvider web service; its port calls the server
 * at the endpoint address that is set.
 */
public class LdapInfoProviderServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.interchange.ldap.LdapInfoProvider";

    /**
     * Stays null until the setter runs. The no-argument getter reads it at call time, so a later
     * change affects only ports created afterwards.
     */
    private String konga_ldap_infoproviderAddress;

    public String getkonga_ldap_infoproviderAddress() {
        return konga_ldap_infoproviderAddress;
    }

    public void setkonga_ldap_infoproviderEndpointAddress(String address) {
        konga_ldap_infoproviderAddress = address;
    }

    public LdapInfoProvider getkonga_ldap_infoprovider() throws javax.xml.rpc.ServiceException {
        return getkonga_ldap_infoprovider(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_ldap_infoproviderAddress));
    }

    public LdapInfoProvider getkonga_ldap_infoprovider(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_ldap_infoprovider");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements LdapInfoProvider {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Lists the bean types the two operations exchange, including nested ones such as
            // WsObjectClassInfo inside WsObjectClassInfoReturn, together with the shared
            // WsKeyValue type.
            super(endpoint, service, NAMESPACE, WsKeyValuePairs.class, WsLdapConnectionParams.class, WsObjectClassInfo.class, WsObjectClassInfoReturn.class, WsClassStructureReturn.class, org.alrania.integration.server.implementation.webservice.WsKeyValue.class);
        }

        public WsObjectClassInfoReturn getObjectClasses(String user, String password, String sourceGuid, String targetGuid, WsLdapConnectionParams connectionParams, String searchString, boolean skipObsolete, boolean skipAbstract, WsKeyValuePairs options) throws java.rmi.RemoteException {
            // The name, type and value lists line up by position. The two booleans are boxed in
            // the value list, while boolean.class keeps their declared type primitive.
            return call(WsObjectClassInfoReturn.class, "getObjectClasses", new String[] {"user", "password", "sourceGuid", "targetGuid", "connectionParams", "searchString", "skipObsolete", "skipAbstract", "options"}, new Class<?>[] {String.class, String.class, String.class, String.class, WsLdapConnectionParams.class, String.class, boolean.class, boolean.class, WsKeyValuePairs.class}, user, password, sourceGuid, targetGuid, connectionParams, searchString, skipObsolete, skipAbstract, options);
        }

        public WsClassStructureReturn getObjectStructures(String user, String password, String sourceGuid, String targetGuid, WsLdapConnectionParams connectionParams, String[] objectClasses, boolean skipObsolete, WsKeyValuePairs options) throws java.rmi.RemoteException {
            return call(WsClassStructureReturn.class, "getObjectStructures", new String[] {"user", "password", "sourceGuid", "targetGuid", "connectionParams", "objectClasses", "skipObsolete", "options"}, new Class<?>[] {String.class, String.class, String.class, String.class, WsLdapConnectionParams.class, String[].class, boolean.class, WsKeyValuePairs.class}, user, password, sourceGuid, targetGuid, connectionParams, objectClasses, skipObsolete, options);
        }
    }
}
