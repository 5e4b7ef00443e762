/*
 * Lists a project's backups over a web service and downloads a backup file by handing the request
 * to the server administration API. getListOfBackups gets a web-service proxy from getProvider,
 * which sets the endpoint and stores the user name and password hash in fields. It then makes the
 * remote call, converts the returned descriptors with WsDataConverter.BACKUP_DESCRIPTOR and passes
 * them to the callback. Cancellation is detected through the current thread's interrupt flag at
 * three points. Failures go to callback.caught instead of being thrown. downloadBackup takes a
 * separate path through the IntegrationServer singleton and adapts its callback with
 * DownloadFileCallbackWrapper.
 */
package com.alrania.integration.server.implementation.webservice.admin.project.backup.impl;

import com.alrania.integration.client.admin.project.DownloadBackupCallback;
import com.alrania.integration.client.admin.project.GetListOfBackupsCallback;
import com.alrania.integration.client.admin.project.ProjectBackupAdministration;
import com.alrania.integration.client.admin.server.DownloadServerFileCallback;
import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.server.implementation.webservice.projectadmin.backup.client.ProjectBackupAdministrationServiceLocator;
import com.alrania.integration.server.implementation.webservice.projectadmin.backup.client.WsProjectBackupDescriptor;

import java.io.File;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.JavaWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.JavaWebServiceServerCall;
import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.lang.Arrays2;

/**
 * Web service implementation of {@link ProjectBackupAdministration}.<br>
 * <br>
 * Can handle client cancellations.
 *
 */
public class ProjectBackupAdministrationWsImpl extends JavaWebServiceServerCall implements
        ProjectBackupAdministration
{

    /**
     * Service name given to configureWebservice so that it resolves the endpoint for the project
     * backup service.
     */
    private static final String SERVICE_NAME = "konga_projectbackupadmin";

    /**
     * Written by getProvider each time it succeeds and read by the remote call right after it, so
     * getProvider must run before any provider call.
     */
    private String user;
    private String password;

    public ProjectBackupAdministrationWsImpl(JavaWebServiceConfiguration configuration) {
        super(configuration);
    }

    /**
     * A null provider means getProvider has already returned early, on interruption or when
     * configureWebservice declined, so nothing more is reported from here.
     */
    @Override
    public void getListOfBackups(IntegrationProjectId id, GetListOfBackupsCallback callback) {
        try {
            com.alrania.integration.server.implementation.webservice.projectadmin.backup.client.ProjectBackupAdministration provider =
                    getProvider(callback);
            if (provider == null) {
                return;
            }

            // Checked again between building the proxy and the remote call, because the interrupt
            // may arrive after getProvider's own check.
            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }
            WsProjectBackupDescriptor[] wsBackupDescriptors =
                    provider.getListOfBackups(user, password, id.toString()).getBackups();
            ProjectBackupDescriptor[] backupDescriptors =
                    Arrays2.transform(wsBackupDescriptors, ProjectBackupDescriptor.class, WsDataConverter.BACKUP_DESCRIPTOR);

            // A cancellation that arrives during the remote call or the conversion is reported as
            // cancelled and the downloaded list is dropped.
            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }

            callback.backupDescriptorsDownloaded(backupDescriptors);

        }
        catch (RemoteException e) {
            // convert is inherited and turns the transport failure into the error type that
            // callbacks receive.
            callback.caught(convert(e));

        }
        catch (IntegrationServerException e) {
            // Wraps the failure with a "Server exception:" prefix and keeps the original as the
            // cause.
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }

    }

    /**
     * Does not use this instance's configuration or credentials; it uses whatever
     * ServerAdministration the IntegrationServer singleton supplies, with the backup's file path
     * as the server file locator.
     */
    @Override
    public void downloadBackup(ProjectBackupDescriptor backupToDownload, DownloadBackupCallback callback) {
        IntegrationServer server = IntegrationServer.getInstance();
        ServerAdministration serverAdminApi = server.getServerCall(ServerAdministration.class);
        String filePath = backupToDownload.getFilePath();

        serverAdminApi.downloadServerFile(filePath, new DownloadFileCallbackWrapper(callback));
    }

    /**
     * Returns null after calling callback.cancelled when interrupted, or when configureWebservice
     * returns false; otherwise it stores the credentials and points the locator at the address
     * written into the holder. ServiceException is rethrown as IntegrationServerException.
     */
    private com.alrania.integration.server.implementation.webservice.projectadmin.backup.client.
            ProjectBackupAdministration getProvider(ServerCallback callback) throws IntegrationServerException {

        if (Thread.currentThread().isInterrupted()) {
            callback.cancelled();
            return null;
        }

        try {
            ProjectBackupAdministrationServiceLocator locator = new ProjectBackupAdministrationServiceLocator();

            // Output parameter: configureWebservice appends the endpoint address to it, and that
            // address is then set on the locator.
            StringBuilder newEndpointAddressHolder = new StringBuilder();
            if (!getConfiguration().configureWebservice(locator, SERVICE_NAME, newEndpointAddressHolder,
                    callback)) {
                return null;
            }
            user = getConfiguration().getUserName();
            password = getConfiguration().getPasswordHash();

            locator.setkonga_projectbackupadminEndpointAddress(
                    newEndpointAddressHolder.toString());
            return locator.getkonga_projectbackupadmin();

        } catch (ServiceException e) {
            throw new IntegrationServerException(
                    "Failed to call web service: " + e.getMessage(), e);
        }
    }

    /**
     * Adapts DownloadServerFileCallback to DownloadBackupCallback, forwarding each of the three
     * events one to one; the downloaded file becomes backupDownloaded.
     */
    private static class DownloadFileCallbackWrapper implements DownloadServerFileCallback {
        private final DownloadBackupCallback wrappee;

        public DownloadFileCallbackWrapper(DownloadBackupCallback wrappee) {
            this.wrappee = wrappee;
        }

        @Override
        public void fileWasDownloaded(File downloadedFile) {
            wrappee.backupDownloaded(downloadedFile);
        }

        @Override
        public void cancelled() {
            wrappee.cancelled();
        }

        @Override
        public void caught(Throwable e) {
            wrappee.caught(e);
        }

    }


}
