/*
 * Declares the three remote operations of the CheckoutInterchangeData web service; each takes the
 * user name and password on every call and can fail with RemoteException.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.client;

/**
 * Port of the integration server's CheckoutInterchangeData web service (Axis 1.4 client).
 */
public interface CheckoutInterchangeData extends java.rmi.Remote {

    DownloadDataHolder downloadIntegrationProject(String user, String password, String projectGuid) throws java.rmi.RemoteException;

    RequiredFiles downloadRequiredFiles(String user, String password, int projectId, String folderName) throws java.rmi.RemoteException;

    InterchangeDataHolder getOperationTree(String user, String password) throws java.rmi.RemoteException;
}
