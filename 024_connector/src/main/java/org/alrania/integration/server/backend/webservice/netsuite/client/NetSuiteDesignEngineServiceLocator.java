/*
 * Builds client ports for the NetSuiteDesignEngine service in the same way as the MSCrm locator:
 * it stores the endpoint address, turns it into a URL with AxisPortStub.endpoint, and wraps that
 * URL in a new Port that forwards each interface method to the inherited call. Unlike the MSCrm
 * operations, here the integration server login travels inside WsEndpointParameters, so that bean
 * is the only login-bearing argument.
 */
package org.alrania.integration.server.backend.webservice.netsuite.client;

/**
 * Axis 1.4 locator of the integration server's NetSuiteDesignEngine web service; its port calls the server
 * at the endpoint address that is set.
 */
public class NetSuiteDesignEngineServiceLocator extends org.apache.axis.client.Service {

    /**
     * Matches the namespace string written into the typeDesc of every bean in this package.
     */
    private static final String NAMESPACE = "urn:org.alrania.integration.server.backend.webservice.netsuite.NetSuiteDesignEngine";

    private String konga_netsuitedesign_engineAddress;

    public String getkonga_netsuitedesign_engineAddress() {
        return konga_netsuitedesign_engineAddress;
    }

    public void setkonga_netsuitedesign_engineEndpointAddress(String address) {
        konga_netsuitedesign_engineAddress = address;
    }

    /**
     * Uses whatever address was stored last. setkonga_netsuitedesign_engineEndpointAddress has to
     * run first, because the field starts out null.
     */
    public NetSuiteDesignEngine getkonga_netsuitedesign_engine() throws javax.xml.rpc.ServiceException {
        return getkonga_netsuitedesign_engine(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_netsuitedesign_engineAddress));
    }

    public NetSuiteDesignEngine getkonga_netsuitedesign_engine(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_netsuitedesign_engine");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements NetSuiteDesignEngine {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // WsNetSuiteCustomFieldNew is listed even though no operation names it directly. It
            // only appears inside WsNetSuiteCustomFieldsNew, which in turn sits inside
            // WsNetSuiteObjectCustomFieldsNew.
            super(endpoint, service, NAMESPACE, WsStatus.class, WsNameValuePair.class, WsEndpointParameters.class, WsNetSuiteDefinitionContents.class, WsNetSuiteSavedSearch.class, WsNetSuiteCustomFieldNew.class, WsNetSuiteCustomFieldsNew.class, WsNetSuiteObjectCustomFieldsNew.class);
        }

        public WsNetSuiteDefinitionContents getNetSuiteDefinitionContents(WsEndpointParameters endpointParameters) throws java.rmi.RemoteException {
            return call(WsNetSuiteDefinitionContents.class, "getNetSuiteDefinitionContents", new String[] {"endpointParameters"}, new Class<?>[] {WsEndpointParameters.class}, endpointParameters);
        }

        public WsNetSuiteSavedSearch getSavedSearch(WsEndpointParameters endpointParameters, String searchId) throws java.rmi.RemoteException {
            return call(WsNetSuiteSavedSearch.class, "getSavedSearch", new String[] {"endpointParameters", "searchId"}, new Class<?>[] {WsEndpointParameters.class, String.class}, endpointParameters, searchId);
        }

        public WsNetSuiteObjectCustomFieldsNew getNetSuiteCustomFieldsNew(WsEndpointParameters endpointParameters, boolean isTransaction, String objectTypeName) throws java.rmi.RemoteException {
            // isTransaction is declared as boolean.class while the varargs box it into a Boolean.
            // A call with true and "salesorder" lines up as endpointParameters,
            // isTransaction=true, objectTypeName="salesorder".
            return call(WsNetSuiteObjectCustomFieldsNew.class, "getNetSuiteCustomFieldsNew", new String[] {"endpointParameters", "isTransaction", "objectTypeName"}, new Class<?>[] {WsEndpointParameters.class, boolean.class, String.class}, endpointParameters, isTransaction, objectTypeName);
        }
    }
}
