/*
 * Builds client ports for the WebServiceInfoProvider operations. A caller stores an endpoint
 * address and asks the locator for a port. Each port method forwards its arguments to the
 * inherited call of AxisPortStub, together with the operation name and matching parameter names
 * and types. The locator holds only the address string, and every port request creates a new Port
 * bound to the given URL with this locator as its service.
 */
package org.alrania.integration.server.implementation.webservice.interchange.webservice.client;

/**
 * Axis 1.4 locator of the integration server's WebServiceInfoProvider web service; its port calls the server
 * at the endpoint address that is set.
 */
public class WebServiceInfoProviderServiceLocator extends org.apache.axis.client.Service {

    /**
     * The same namespace literal appears in the type description of each bean in this package, so
     * it must change in all of them together.
     */
    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.interchange.webservice.WebServiceInfoProvider";

    /**
     * Null until the endpoint setter runs. The no-argument port getter reads it on every call, so
     * a port created before a later address change keeps its old URL.
     */
    private String konga_webservice_infoproviderAddress;

    public String getkonga_webservice_infoproviderAddress() {
        return konga_webservice_infoproviderAddress;
    }

    /**
     * Stores the text as given without any check; it is turned into a URL only when a port is
     * requested, so a malformed address is not detected here.
     */
    public void setkonga_webservice_infoproviderEndpointAddress(String address) {
        konga_webservice_infoproviderAddress = address;
    }

    /**
     * Converts the stored address with AxisPortStub.endpoint and delegates to the URL overload, so
     * both getters build their ports the same way.
     */
    public WebServiceInfoProvider getkonga_webservice_infoprovider() throws javax.xml.rpc.ServiceException {
        return getkonga_webservice_infoprovider(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_webservice_infoproviderAddress));
    }

    /**
     * Creates a fresh Port on every call and caches nothing. The port name is set after
     * construction, so it applies to this Port object only.
     */
    public WebServiceInfoProvider getkonga_webservice_infoprovider(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_webservice_infoprovider");
        return port;
    }

    /**
     * Each method passes four aligned pieces to call: the result class, the operation name, the
     * parameter names and their Java types, and then the values in that same order. Adding a
     * parameter means extending the names, the types and the values at the same position.
     */
    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements WebServiceInfoProvider {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // The bean list mirrors the types named in the signatures and results below, CWsdlFile
            // and CWsdlFiles among them.
            super(endpoint, service, NAMESPACE, CWsdlFile.class, CWsdlFileUploadResult.class, CWsdlFiles.class, SoapSchemaGenerationResult.class, WebServiceJtr.class, WebServiceOperationData.class);
        }

        public CWsdlFileUploadResult uploadWsdl(String user, String password, CWsdlFile wsdlFile, CWsdlFile dependencyType) throws java.rmi.RemoteException {
            return call(CWsdlFileUploadResult.class, "uploadWsdl", new String[] {"user", "password", "wsdlFile", "dependencyType"}, new Class<?>[] {String.class, String.class, CWsdlFile.class, CWsdlFile.class}, user, password, wsdlFile, dependencyType);
        }

        public String[] deleteWsdl(String user, String password, CWsdlFile wsdlFile, boolean deleteDependentFiles) throws java.rmi.RemoteException {
            // String[].class asks for a string array back. deleteDependentFiles is declared as
            // boolean.class, while its value is boxed to Boolean as it enters the argument list.
            return call(String[].class, "deleteWsdl", new String[] {"user", "password", "wsdlFile", "deleteDependentFiles"}, new Class<?>[] {String.class, String.class, CWsdlFile.class, boolean.class}, user, password, wsdlFile, deleteDependentFiles);
        }

        public CWsdlFiles getWsdlFiles(String user, String password) throws java.rmi.RemoteException {
            return call(CWsdlFiles.class, "getWsdlFiles", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public WebServiceJtr getInputAndOutputJTR(String user, String password, WebServiceOperationData operationData) throws java.rmi.RemoteException {
            return call(WebServiceJtr.class, "getInputAndOutputJTR", new String[] {"user", "password", "operationData"}, new Class<?>[] {String.class, String.class, WebServiceOperationData.class}, user, password, operationData);
        }

        public SoapSchemaGenerationResult generateSoapSchema(String user, String password, WebServiceOperationData operationData, String schemaName, String folderName, boolean isRequest, boolean overwrite) throws java.rmi.RemoteException {
            // Seven names, seven types and seven values line up position by position. isRequest
            // and overwrite are both boolean, so swapping them in the value list would still
            // compile and would send each flag under the other's name.
            return call(SoapSchemaGenerationResult.class, "generateSoapSchema", new String[] {"user", "password", "operationData", "schemaName", "folderName", "isRequest", "overwrite"}, new Class<?>[] {String.class, String.class, WebServiceOperationData.class, String.class, String.class, boolean.class, boolean.class}, user, password, operationData, schemaName, folderName, isRequest, overwrite);
        }
    }
}
