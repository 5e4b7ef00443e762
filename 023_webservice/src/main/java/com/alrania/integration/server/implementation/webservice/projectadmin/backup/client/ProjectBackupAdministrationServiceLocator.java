/*
 * Builds client ports for the project backup web service. The setter stores an endpoint address,
 * and the no-argument getter turns it into a URL through AxisPortStub.endpoint. The URL overload
 * builds a Port directly, so setting the address first is needed only for the no-argument form.
 * Each Port registers the namespace and the two bean classes with its AxisPortStub base, and
 * forwards getListOfBackups to the base's call.
 */
package com.alrania.integration.server.implementation.webservice.projectadmin.backup.client;

/**
 * Axis 1.4 locator of the integration server's ProjectBackupAdministration web service; its port calls the server
 * at the endpoint address that is set.
 */
public class ProjectBackupAdministrationServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:com.alrania.integration.server.implementation.webservice.projectadmin.backup.ProjectBackupAdministration";

    private String konga_projectbackupadminAddress;

    public String getkonga_projectbackupadminAddress() {
        return konga_projectbackupadminAddress;
    }

    public void setkonga_projectbackupadminEndpointAddress(String address) {
        konga_projectbackupadminAddress = address;
    }

    public ProjectBackupAdministration getkonga_projectbackupadmin() throws javax.xml.rpc.ServiceException {
        return getkonga_projectbackupadmin(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_projectbackupadminAddress));
    }

    public ProjectBackupAdministration getkonga_projectbackupadmin(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_projectbackupadmin");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements ProjectBackupAdministration {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            super(endpoint, service, NAMESPACE, WsProjectBackupDescriptor.class, WsProjectBackupList.class);
        }

        public WsProjectBackupList getListOfBackups(String user, String password, String projectGuid) throws java.rmi.RemoteException {
            // The parameter names, their types and the values are passed in the same order, so all
            // three must stay aligned when a parameter is added or moved.
            return call(WsProjectBackupList.class, "getListOfBackups", new String[] {"user", "password", "projectGuid"}, new Class<?>[] {String.class, String.class, String.class}, user, password, projectGuid);
        }
    }
}
