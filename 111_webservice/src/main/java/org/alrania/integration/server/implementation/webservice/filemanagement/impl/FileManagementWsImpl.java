package org.alrania.integration.server.implementation.webservice.filemanagement.impl;

import com.google.common.collect.Lists;

import java.rmi.RemoteException;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.filetransfer.serverapi.FileDownloadCallback;
import org.alrania.integration.filetransfer.serverapi.FileDownloadDependency;
import org.alrania.integration.filetransfer.serverapi.FileDownloader;
import org.alrania.integration.server.implementation.webservice.filemanagement.client.CDownloadedFile;
import org.alrania.integration.server.implementation.webservice.filemanagement.client.CFileDownloadResult;
import org.alrania.integration.server.implementation.webservice.filemanagement.client.FileManager;
import org.alrania.integration.server.implementation.webservice.filemanagement.client.FileManagerServiceLocator;

/**
 * Implementation of the {@link FileDownloader} interface that goes through the
 * file management web service.
 */
public final class FileManagementWsImpl extends CppWebServiceServerCall implements FileDownloader
{
    /**
     * The file manager web service name.
     */
    private static final String SERVICE_NAME = "konga_file_management";

    /**
     * Creates a new {@code FileManagementWsImpl} object.
     *
     * @param configuration Web service configuration.
     */
    public FileManagementWsImpl(CppWebServiceConfiguration configuration)
    {
        super(configuration);
    }

    /**
     * Returns a file manager object, if possible.
     *
     * @param callback For asking the user for more information.
     * @return A file manager. {@code null} if the web service could not be
     *         configured.
     *
     * @throws IntegrationServerException If an error occurs configuring the
     *             web service.
     */
    private FileManager getFileManager(ServerCallback callback)
        throws IntegrationServerException
    {
        // A new locator is created for each call, and its endpoint comes from the URL that the
        // configuration writes into the builder.
        FileManagerServiceLocator locator = new FileManagerServiceLocator();

        try {
            StringBuilder url = new StringBuilder();

            // A false result means configuration could not be completed. The caller receives null
            // and stops without any further action.
            if (!getConfiguration().configureWebservice(locator, SERVICE_NAME,
                                                        url, callback)) {
                return null;
            }

            // This must be set before getkonga_file_management so that the returned stub uses the
            // configured endpoint address.
            locator.setkonga_file_managementEndpointAddress(url.toString());

            return locator.getkonga_file_management();
        } catch (ServiceException e) {
            // ServiceException is wrapped, so callers of this method only ever see
            // IntegrationServerException.
            throw new IntegrationServerException("Failed to call web service: " + e.getMessage(), e);
        }
    }

    /**
     * Downloads a file from the server.
     *
     * @param path The server path for the file to download.
     * @param callback For asynchronous communication of the result and errors.
     */
    @Override
    public void downloadFile(String path, FileDownloadCallback callback)
    {
        try {
            FileManager fileManager = getFileManager(callback);
            // The callback is not notified here, so when the service cannot be configured the
            // download ends silently.
            if (fileManager == null) {
                return;
            }

            ServerInfo serverInfo = getConfiguration().getServerInfo();

            // The request carries only the path. The response holds the file plus any
            // dependencies.
            CDownloadedFile downloadedFile = new CDownloadedFile();
            downloadedFile.setPath(path);

            // Call web service
            CFileDownloadResult result = fileManager.downloadFile(
                getConfiguration().getUserName(),
                getConfiguration().getPasswordHash(),
                downloadedFile
            );

            CDownloadedFile resultFile = result.getDownloadedFile();
            CDownloadedFile[] resultDependencies = result.getDependencies();

            List<FileDownloadDependency> dependencies = Lists.newArrayList();

            // A null dependency array from the service is reported to the callback as an empty
            // list, never as null.
            if (resultDependencies != null)
            {
                for (CDownloadedFile dependency : resultDependencies)
                    dependencies.add(new FileDownloadDependencyImpl(
                        dependency.getPath(),
                        dependency.getMD5()
                    ));
            }

            // Contents are passed on exactly as received, still zipped and Base64 encoded.
            callback.fileWasDownloaded(
                serverInfo,
                resultFile.getPath(),
                resultFile.getZippedBase64EncodedContents(),
                dependencies
            );
        } catch (RemoteException e) {
            // Errors go to the callback instead of being thrown, so this method itself never
            // throws these checked exceptions.
            callback.caught(convert(e));
        } catch (IntegrationServerException e) {
            // The exception is rewrapped with a "Server exception" prefix, and the original is
            // kept as the cause.
            callback.caught(new IntegrationServerException(
                "Server exception: " + e.getMessage(), e
            ));
        }
    }
}
