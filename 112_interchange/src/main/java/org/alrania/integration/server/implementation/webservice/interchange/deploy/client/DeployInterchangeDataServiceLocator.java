/*
 * Hands out client ports for the DeployInterchangeData service. The caller sets an endpoint
 * address string, then asks for the port; each request builds a new inner Port bound to this
 * service object. Every interface method on that Port becomes one call on the shared base class,
 * carrying the operation name, parameter names, parameter types and argument values. The
 * no-argument getter depends on the address having been set first.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 locator of the integration server's DeployInterchangeData web service; its port calls the server
 * at the endpoint address that is set.
 */
public class DeployInterchangeDataServiceLocator extends org.apache.axis.client.Service {

    /**
     * Same namespace string that every bean's typeDesc uses; the Port passes it to its base class.
     */
    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData";

    /**
     * Starts null and only the setter below assigns it, so set it before calling the no-argument
     * port getter.
     */
    private String konga_deploy_interchange_dataAddress;

    public String getkonga_deploy_interchange_dataAddress() {
        return konga_deploy_interchange_dataAddress;
    }

    /**
     * Named with Endpoint while the getter above is not; both read and write the same field.
     */
    public void setkonga_deploy_interchange_dataEndpointAddress(String address) {
        konga_deploy_interchange_dataAddress = address;
    }

    public DeployInterchangeData getkonga_deploy_interchange_data() throws javax.xml.rpc.ServiceException {
        // Turns the stored string into a URL through AxisPortStub.endpoint and delegates to the
        // URL overload below.
        return getkonga_deploy_interchange_data(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_deploy_interchange_dataAddress));
    }

    /**
     * Creates a fresh Port on every call; ports are not cached or shared, so each keeps its own
     * endpoint.
     */
    public DeployInterchangeData getkonga_deploy_interchange_data(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_deploy_interchange_data");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements DeployInterchangeData {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Gives the base class the endpoint, this service, the namespace and a list of bean
            // classes that also covers types found only nested inside others, such as
            // InterchangeDataRow inside InterchangeDataTable and CPermission inside
            // CUserPermissions.
            super(endpoint, service, NAMESPACE, InterchangeDataTable.class, InterchangeDataRow.class, PermissionsHolder.class, CUserPermissions.class, CPermission.class, InterchangeIdHolder.class, CIntegrationEntity.class, CDeployProjectCheckResult.class, CLastUpdate.class, CProjectMembership.class, CDeployResults.class, CDeployWarning.class, CFileCheckResult.class, CFileDependencies.class, CRequiredFile.class, CRequiredFiles.class, CJtrFile.class, CJtrFiles.class, CUploadedJitterpak.class, InterchangeDataHolder.class);
        }

        public CDeployProjectCheckResult checkProjectForDeploy(String user, String password, String projectGuid, CIntegrationEntity[] entities) throws java.rmi.RemoteException {
            // Names, types and trailing values line up by position: the third name, projectGuid,
            // goes with String.class and the projectGuid argument, so adding a parameter means
            // extending all three.
            return call(CDeployProjectCheckResult.class, "checkProjectForDeploy", new String[] {"user", "password", "projectGuid", "entities"}, new Class<?>[] {String.class, String.class, String.class, CIntegrationEntity[].class}, user, password, projectGuid, entities);
        }

        public CFileCheckResult checkRequiredFiles(String user, String password, CFileDependencies dependencies, CRequiredFiles requiredFiles) throws java.rmi.RemoteException {
            return call(CFileCheckResult.class, "checkRequiredFiles", new String[] {"user", "password", "dependencies", "requiredFiles"}, new Class<?>[] {String.class, String.class, CFileDependencies.class, CRequiredFiles.class}, user, password, dependencies, requiredFiles);
        }

        public CDeployResults deployInterchangeData(String user, String password, InterchangeIdHolder ids, InterchangeDataHolder data) throws java.rmi.RemoteException {
            return call(CDeployResults.class, "deployInterchangeData", new String[] {"user", "password", "ids", "data"}, new Class<?>[] {String.class, String.class, InterchangeIdHolder.class, InterchangeDataHolder.class}, user, password, ids, data);
        }

        public CDeployResults uploadJtrFiles(String user, String password, CJtrFiles jtrFiles) throws java.rmi.RemoteException {
            return call(CDeployResults.class, "uploadJtrFiles", new String[] {"user", "password", "jtrFiles"}, new Class<?>[] {String.class, String.class, CJtrFiles.class}, user, password, jtrFiles);
        }

        public void uploadJitterpak(String user, String password, CUploadedJitterpak jitterpak) throws java.rmi.RemoteException {
            // Passes null as the return type and ignores what call returns, matching the void
            // operation.
            call(null, "uploadJitterpak", new String[] {"user", "password", "jitterpak"}, new Class<?>[] {String.class, String.class, CUploadedJitterpak.class}, user, password, jitterpak);
        }

        public CDeployResults deleteInterchangeProjects(String user, String password, String[] projectGuids) throws java.rmi.RemoteException {
            return call(CDeployResults.class, "deleteInterchangeProjects", new String[] {"user", "password", "projectGuids"}, new Class<?>[] {String.class, String.class, String[].class}, user, password, projectGuids);
        }
    }
}
