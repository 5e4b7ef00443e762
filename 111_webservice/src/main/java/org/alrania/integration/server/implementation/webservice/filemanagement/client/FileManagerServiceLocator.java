/*
 * Builds client ports for the FileManager service in the same way as the other locators: a caller
 * stores an address, then gets a port that forwards downloadFile to the inherited call. The call
 * receives the operation name, parameter names, types and arguments. A new Port is created on
 * every request, bound to the URL converted at that moment.
 */
package org.alrania.integration.server.implementation.webservice.filemanagement.client;

/**
 * Axis 1.4 locator of the integration server's FileManager web service; its port calls the server
 * at the endpoint address that is set.
 */
public class FileManagerServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.filemanagement.FileManager";

    private String konga_file_managementAddress;

    public String getkonga_file_managementAddress() {
        return konga_file_managementAddress;
    }

    public void setkonga_file_managementEndpointAddress(String address) {
        konga_file_managementAddress = address;
    }

    public FileManager getkonga_file_management() throws javax.xml.rpc.ServiceException {
        return getkonga_file_management(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_file_managementAddress));
    }

    public FileManager getkonga_file_management(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_file_management");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements FileManager {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Registers the two bean classes used here: CDownloadedFile as the request argument
            // and as the reply's entries, and CFileDownloadResult as the reply itself.
            super(endpoint, service, NAMESPACE, CDownloadedFile.class, CFileDownloadResult.class);
        }

        public CFileDownloadResult downloadFile(String user, String password, CDownloadedFile file) throws java.rmi.RemoteException {
            // The file bean is sent as the parameter named file, after user and password.
            return call(CFileDownloadResult.class, "downloadFile", new String[] {"user", "password", "file"}, new Class<?>[] {String.class, String.class, CDownloadedFile.class}, user, password, file);
        }
    }
}
