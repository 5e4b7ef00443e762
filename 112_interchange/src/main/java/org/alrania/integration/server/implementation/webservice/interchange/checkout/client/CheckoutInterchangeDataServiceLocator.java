/*
 * Builds the client port of the CheckoutInterchangeData service. The endpoint address is set
 * first, and getkonga_checkout_interchange_data then turns it into a URL through
 * AxisPortStub.endpoint and builds a Port. The Port gives the stub the classes the service
 * exchanges, then hands every remote operation to AxisPortStub.call with the operation name, the
 * parameter names and types, and the arguments.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.client;

/**
 * Axis 1.4 locator of the integration server's CheckoutInterchangeData web service; its port calls the server
 * at the endpoint address that is set.
 */
public class CheckoutInterchangeDataServiceLocator extends org.apache.axis.client.Service {

    /**
     * The namespace given to the stub, the same one each bean's typeDesc names.
     */
    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData";

    /**
     * Null until setkonga_checkout_interchange_dataEndpointAddress is called; the no-argument
     * getter passes it unchanged to AxisPortStub.endpoint.
     */
    private String konga_checkout_interchange_dataAddress;

    public String getkonga_checkout_interchange_dataAddress() {
        return konga_checkout_interchange_dataAddress;
    }

    public void setkonga_checkout_interchange_dataEndpointAddress(String address) {
        konga_checkout_interchange_dataAddress = address;
    }

    public CheckoutInterchangeData getkonga_checkout_interchange_data() throws javax.xml.rpc.ServiceException {
        return getkonga_checkout_interchange_data(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_checkout_interchange_dataAddress));
    }

    public CheckoutInterchangeData getkonga_checkout_interchange_data(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        // Each call builds a new Port, and ports share only this locator.
        Port port = new Port(portAddress, this);
        port.setPortName("konga_checkout_interchange_data");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements CheckoutInterchangeData {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // The classes the operations return, and the ones nested in them, such as the
            // RequiredFile entries inside RequiredFiles, are all passed to the stub.
            super(endpoint, service, NAMESPACE, InterchangeDataTable.class, InterchangeDataRow.class, PermissionsHolder.class, DownloadedItems.class, DownloadedItemProperties.class, RequiredFile.class, RequiredFiles.class, InterchangeDataHolder.class, DownloadDataHolder.class, org.alrania.integration.server.implementation.webservice.WsKeyValue.class, org.alrania.integration.server.implementation.webservice.WsKeyValuePairs.class);
        }

        public DownloadDataHolder downloadIntegrationProject(String user, String password, String projectGuid) throws java.rmi.RemoteException {
            return call(DownloadDataHolder.class, "downloadIntegrationProject", new String[] {"user", "password", "projectGuid"}, new Class<?>[] {String.class, String.class, String.class}, user, password, projectGuid);
        }

        public RequiredFiles downloadRequiredFiles(String user, String password, int projectId, String folderName) throws java.rmi.RemoteException {
            // projectId is declared as int.class and is boxed when it is passed in the variable
            // argument list.
            return call(RequiredFiles.class, "downloadRequiredFiles", new String[] {"user", "password", "projectId", "folderName"}, new Class<?>[] {String.class, String.class, int.class, String.class}, user, password, projectId, folderName);
        }

        public InterchangeDataHolder getOperationTree(String user, String password) throws java.rmi.RemoteException {
            return call(InterchangeDataHolder.class, "getOperationTree", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }
    }
}
