/*
 * Creates client ports for the TreeMapperInfoProvider service. The caller stores an endpoint
 * address with the setter. The no-argument getter converts that address with AxisPortStub.endpoint
 * and delegates to the URL overload, which builds a new Port tied to this locator and gives it its
 * port name. Each Port method hands AxisPortStub.call the return class, the operation name and
 * parallel arrays of parameter names and types, followed by the values in the same order. Apart
 * from the stored address, nothing is kept between calls.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 locator of the integration server's TreeMapperInfoProvider web service; its port calls the server
 * at the endpoint address that is set.
 */
public class TreeMapperInfoProviderServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider";

    /**
     * Null until the setter runs, and read only when the no-argument getter is called, so ports
     * built earlier keep their old URL.
     */
    private String konga_treemapper_infoproviderAddress;

    public String getkonga_treemapper_infoproviderAddress() {
        return konga_treemapper_infoproviderAddress;
    }

    public void setkonga_treemapper_infoproviderEndpointAddress(String address) {
        konga_treemapper_infoproviderAddress = address;
    }

    public TreeMapperInfoProvider getkonga_treemapper_infoprovider() throws javax.xml.rpc.ServiceException {
        // Resolves the address on every call, so each call yields a new Port rather than a cached
        // one.
        return getkonga_treemapper_infoprovider(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_treemapper_infoproviderAddress));
    }

    public TreeMapperInfoProvider getkonga_treemapper_infoprovider(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_treemapper_infoprovider");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements TreeMapperInfoProvider {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Lists every bean type the operations send or receive, including nested ones:
            // BreakLocation inside Breakpoint, and Breakpoint and WsDataElement inside
            // DebuggingParameters. It also lists the parent-package WsKeyValuePairs that
            // Breakpoint declares, together with WsKeyValue, rather than the LDAP subclass.
            super(endpoint, service, NAMESPACE, BreakLocation.class, Breakpoint.class, DebuggingParameters.class, PipelinePositionStruct.class, WebServiceMethodData.class, WsDataElement.class, WsDataFile.class, WsDataFileIdentifier.class, WsDataFileInfo.class, WsDataFilesInfo.class, WsLoadSourceDataInput.class, WsLoadSourceResult.class, WsTestResult.class, WsTestOperationResult.class, WsTestTransformationResult.class, org.alrania.integration.server.implementation.webservice.WsKeyValue.class, org.alrania.integration.server.implementation.webservice.WsKeyValuePairs.class);
        }

        public String getJtrForStructureFile(String user, String password, String structureGuid, String fileName, boolean isTarget) throws java.rmi.RemoteException {
            // boolean.class keeps isTarget primitive in the declared types while the value list
            // carries it boxed, and names, types and values must stay at matching positions.
            return call(String.class, "getJtrForStructureFile", new String[] {"user", "password", "structureGuid", "fileName", "isTarget"}, new Class<?>[] {String.class, String.class, String.class, String.class, boolean.class}, user, password, structureGuid, fileName, isTarget);
        }

        public String getJtrForCombinedRequestAndResponse(String user, String password, String combinedDataGuid, String requestDataPath, String responseDataPath, String webServiceCallGuid, boolean isTarget) throws java.rmi.RemoteException {
            // Seven parameters, with isTarget last, so its name, type and value all sit in the
            // seventh position.
            return call(String.class, "getJtrForCombinedRequestAndResponse", new String[] {"user", "password", "combinedDataGuid", "requestDataPath", "responseDataPath", "webServiceCallGuid", "isTarget"}, new Class<?>[] {String.class, String.class, String.class, String.class, String.class, String.class, boolean.class}, user, password, combinedDataGuid, requestDataPath, responseDataPath, webServiceCallGuid, isTarget);
        }

        public String getJtrForWS(String user, String password, WebServiceMethodData methodData) throws java.rmi.RemoteException {
            // The WebServiceMethodData argument is one of the bean types listed in the
            // constructor.
            return call(String.class, "getJtrForWS", new String[] {"user", "password", "methodData"}, new Class<?>[] {String.class, String.class, WebServiceMethodData.class}, user, password, methodData);
        }

        public WsLoadSourceResult loadSourceData(String user, String password, WsLoadSourceDataInput input) throws java.rmi.RemoteException {
            return call(WsLoadSourceResult.class, "loadSourceData", new String[] {"user", "password", "input"}, new Class<?>[] {String.class, String.class, WsLoadSourceDataInput.class}, user, password, input);
        }

        public void stop(String user, String password, String debuggingSessionId) throws java.rmi.RemoteException {
            // Passes null as the return class because stop is declared void, and the result of
            // call is discarded.
            call(null, "stop", new String[] {"user", "password", "debuggingSessionId"}, new Class<?>[] {String.class, String.class, String.class}, user, password, debuggingSessionId);
        }

        public WsTestResult testExpression(String user, String password, String dataElements, String expression, DebuggingParameters debuggingParameters) throws java.rmi.RemoteException {
            // The three test operations all take DebuggingParameters as their last argument, so
            // one parameters object with its session id can be reused across them.
            return call(WsTestResult.class, "testExpression", new String[] {"user", "password", "dataElements", "expression", "debuggingParameters"}, new Class<?>[] {String.class, String.class, String.class, String.class, DebuggingParameters.class}, user, password, dataElements, expression, debuggingParameters);
        }

        public WsTestOperationResult testOperation(String user, String password, String operationGuid, String transformationGuid, DebuggingParameters debuggingParameters) throws java.rmi.RemoteException {
            return call(WsTestOperationResult.class, "testOperation", new String[] {"user", "password", "operationGuid", "transformationGuid", "debuggingParameters"}, new Class<?>[] {String.class, String.class, String.class, String.class, DebuggingParameters.class}, user, password, operationGuid, transformationGuid, debuggingParameters);
        }

        public WsTestTransformationResult testTransformation(String user, String password, String transformationGuid, String sourceGuid, String sourceData, DebuggingParameters debuggingParameters) throws java.rmi.RemoteException {
            return call(WsTestTransformationResult.class, "testTransformation", new String[] {"user", "password", "transformationGuid", "sourceGuid", "sourceData", "debuggingParameters"}, new Class<?>[] {String.class, String.class, String.class, String.class, String.class, DebuggingParameters.class}, user, password, transformationGuid, sourceGuid, sourceData, debuggingParameters);
        }

        public WsDataFile downloadDataFile(String user, String password, String fileGuid, String transformationGuid, String operationGuid, WsDataFileIdentifier identifier) throws java.rmi.RemoteException {
            // WsDataFileIdentifier is sent as a bean argument and the WsDataFile reply is read
            // back as a bean, and both appear in the constructor's list.
            return call(WsDataFile.class, "downloadDataFile", new String[] {"user", "password", "fileGuid", "transformationGuid", "operationGuid", "identifier"}, new Class<?>[] {String.class, String.class, String.class, String.class, String.class, WsDataFileIdentifier.class}, user, password, fileGuid, transformationGuid, operationGuid, identifier);
        }
    }
}
