/*
 * Builds client ports for the AlraniaConnectorEngine service on Axis 1.4's Service. The endpoint
 * address is set first and the port requested after; the no-argument getter turns the stored
 * address into a URL through AxisPortStub.endpoint and hands it to the URL getter. Each port is a
 * Port, an AxisPortStub given the service namespace and every bean class it maps. Each Port method
 * passes the reply type, operation name, parameter names, parameter types and arguments to the
 * stub's call.
 */
package org.alrania.integration.server.backend.webservice.connector.client;

/**
 * Axis 1.4 locator of the integration server's AlraniaConnectorEngine web service; its port calls the server
 * at the endpoint address that is set.
 */
public class AlraniaConnectorEngineServiceLocator extends org.apache.axis.client.Service {

    /**
     * The same namespace string appears in each bean's typeDesc, and it is given to every Port.
     */
    private static final String NAMESPACE = "urn:org.alrania.integration.server.backend.webservice.connector.AlraniaConnectorEngine";

    /**
     * Null until setkonga_connector_engineEndpointAddress is called, and read as is by the getter
     * and the port lookup.
     */
    private String konga_connector_engineAddress;

    public String getkonga_connector_engineAddress() {
        return konga_connector_engineAddress;
    }

    public void setkonga_connector_engineEndpointAddress(String address) {
        konga_connector_engineAddress = address;
    }

    /**
     * Reads the address at each call, so setting a new one affects only the ports requested
     * afterwards.
     */
    public AlraniaConnectorEngine getkonga_connector_engine() throws javax.xml.rpc.ServiceException {
        return getkonga_connector_engine(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_connector_engineAddress));
    }

    public AlraniaConnectorEngine getkonga_connector_engine(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        // Builds a new Port on every call; ports are neither cached nor shared.
        Port port = new Port(portAddress, this);
        port.setPortName("konga_connector_engine");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements AlraniaConnectorEngine {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // The listed classes are all the beans any call sends or returns, including nested
            // ones such as WsNameValuePair and WsConnectorSchemaFile.
            super(endpoint, service, NAMESPACE, WsStatus.class, WsNameValuePair.class, WsEndpointParameters.class, WsConnectorInput.class, WsConnectorObject.class, WsConnectorObjectList.class, WsConnectorSchemas.class, WsConnectorSchemaFile.class, WsConnectorSchemaFiles.class, WsConnectorExecutionResponse.class);
        }

        public WsConnectorObjectList getConnectorObjectList(WsConnectorInput input, String parentObjectName) throws java.rmi.RemoteException {
            // Parameter names and types are given in the same order as the arguments, and the
            // first class is the type the reply is returned as.
            return call(WsConnectorObjectList.class, "getConnectorObjectList", new String[] {"input", "parentObjectName"}, new Class<?>[] {WsConnectorInput.class, String.class}, input, parentObjectName);
        }

        public WsConnectorSchemas getConnectorSchemas(WsConnectorInput input) throws java.rmi.RemoteException {
            return call(WsConnectorSchemas.class, "getConnectorSchemas", new String[] {"input"}, new Class<?>[] {WsConnectorInput.class}, input);
        }

        public WsConnectorSchemaFiles getConnectorSchemaFiles(boolean isForXml, WsConnectorInput input) throws java.rmi.RemoteException {
            // isForXml goes as boolean.class, the primitive type, and the boolean argument is
            // boxed into call's argument list.
            return call(WsConnectorSchemaFiles.class, "getConnectorSchemaFiles", new String[] {"isForXml", "input"}, new Class<?>[] {boolean.class, WsConnectorInput.class}, isForXml, input);
        }

        public WsStatus testConnection(WsEndpointParameters endpointParameters) throws java.rmi.RemoteException {
            return call(WsStatus.class, "testConnection", new String[] {"endpointParameters"}, new Class<?>[] {WsEndpointParameters.class}, endpointParameters);
        }

        public WsConnectorExecutionResponse executeConnector(WsConnectorInput input, String functionName) throws java.rmi.RemoteException {
            return call(WsConnectorExecutionResponse.class, "executeConnector", new String[] {"input", "functionName"}, new Class<?>[] {WsConnectorInput.class, String.class}, input, functionName);
        }
    }
}
