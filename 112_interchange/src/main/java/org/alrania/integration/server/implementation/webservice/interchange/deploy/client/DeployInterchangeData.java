/*
 * Declares the six operations of the service as a JAX-RPC style remote interface: every method
 * takes a user and password first and throws RemoteException, and the locator's Port implements
 * each with one call on its base class.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Port of the integration server's DeployInterchangeData web service (Axis 1.4 client).
 */
public interface DeployInterchangeData extends java.rmi.Remote {

    CDeployProjectCheckResult checkProjectForDeploy(String user, String password, String projectGuid, CIntegrationEntity[] entities) throws java.rmi.RemoteException;

    CFileCheckResult checkRequiredFiles(String user, String password, CFileDependencies dependencies, CRequiredFiles requiredFiles) throws java.rmi.RemoteException;

    CDeployResults deployInterchangeData(String user, String password, InterchangeIdHolder ids, InterchangeDataHolder data) throws java.rmi.RemoteException;

    CDeployResults uploadJtrFiles(String user, String password, CJtrFiles jtrFiles) throws java.rmi.RemoteException;

    /**
     * The only operation with no reply bean; the Port passes null as its return type.
     */
    void uploadJitterpak(String user, String password, CUploadedJitterpak jitterpak) throws java.rmi.RemoteException;

    CDeployResults deleteInterchangeProjects(String user, String password, String[] projectGuids) throws java.rmi.RemoteException;
}
