/*
 * Builds PluginManager ports from a stored address or from a given URL. The only operation,
 * getFilters, is forwarded to AxisPortStub.call with the user and password arguments. A new Port
 * is created on each request and is named konga_plugin_management.
 */
package org.alrania.integration.server.implementation.webservice.pluginmanagement.client;

/**
 * Axis 1.4 locator of the integration server's PluginManager web service; its port calls the server
 * at the endpoint address that is set.
 */
public class PluginManagerServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.pluginmanagement.PluginManager";

    /**
     * Null until its setter runs; only the no-argument getter reads it.
     */
    private String konga_plugin_managementAddress;

    public String getkonga_plugin_managementAddress() {
        return konga_plugin_managementAddress;
    }

    public void setkonga_plugin_managementEndpointAddress(String address) {
        konga_plugin_managementAddress = address;
    }

    public PluginManager getkonga_plugin_management() throws javax.xml.rpc.ServiceException {
        return getkonga_plugin_management(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_plugin_managementAddress));
    }

    public PluginManager getkonga_plugin_management(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_plugin_management");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements PluginManager {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // FilterAsXml is the only bean class this port passes.
            super(endpoint, service, NAMESPACE, FilterAsXml.class);
        }

        public FilterAsXml[] getFilters(String user, String password) throws java.rmi.RemoteException {
            // The result class is the array type FilterAsXml[].class, not the element class.
            return call(FilterAsXml[].class, "getFilters", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }
    }
}
