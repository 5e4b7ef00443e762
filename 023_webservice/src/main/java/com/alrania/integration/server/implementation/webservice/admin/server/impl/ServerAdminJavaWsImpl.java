/*
 * Performs server administration over a Java web service: viewing and uploading the configuration
 * file, listing plugin, server, operation and debug log files, and downloading a file. Each public
 * method follows the same steps. getProvider checks for interruption, configures the endpoint and
 * stores the user and password hash in fields. The method then makes one remote call with those
 * credentials and reports the result through the callback. RemoteException goes through the
 * inherited convert, IntegrationServerException is wrapped with a "Server exception:" prefix, and
 * I/O or data-format errors are passed on as they are. File contents travel as base64-encoded
 * deflated data and are packed and unpacked with ZipUtils.
 */
package com.alrania.integration.server.implementation.webservice.admin.server.impl;

import com.alrania.integration.client.admin.server.DownloadServerFileCallback;
import com.alrania.integration.client.admin.server.GetServerFileListCallback;
import com.alrania.integration.client.admin.server.ServerFileLocator;
import com.alrania.integration.client.admin.server.UploadServerConfigurationFileCallback;
import com.alrania.integration.client.admin.server.ViewServerConfigurationFileCallback;
import com.alrania.integration.server.implementation.webservice.serveradmin.client.ServerAdministration;
import com.alrania.integration.server.implementation.webservice.serveradmin.client.ServerAdministrationServiceLocator;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.UUID;
import java.util.zip.DataFormatException;

import javax.xml.rpc.ServiceException;

import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.webservice.JavaWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.JavaWebServiceServerCall;
import org.alrania.integration.common.server.ServerConversionUtils;
import org.alrania.lang.Arrays2;
import org.alrania.util.zip.ZipUtils;

/**
 * Can handle multithreaded access and client cancellations.
 *
 */
final class ServerAdminJavaWsImpl extends JavaWebServiceServerCall {

    /**
     * Service name given to configureWebservice to resolve the server administration endpoint.
     */
    private static final String SERVICE_NAME = "konga_serveradmin";

    /**
     * Overwritten by every successful getProvider call and read by the remote call that follows it
     * in the same method.
     */
    private String user;
    private String password;

    public ServerAdminJavaWsImpl(JavaWebServiceConfiguration configuration) {
        super(configuration);
    }

    /**
     * ServerInfo is read from the configuration after getProvider has configured it. The
     * ServerConfigurationFileImpl constructor decodes the content and can throw
     * DataFormatException, which is caught below.
     */
    public void viewServerConfigurationFile(ViewServerConfigurationFileCallback callback) {
        try {
            ServerAdministration provider = getProvider(callback);
            if (provider == null) {
                return;
            }

            ServerInfo serverInfo = getConfiguration().getServerInfo();
            String encodedContent = provider.downloadServerConfigurationFile(user, password);

            callback.configurationFileReceived(
                    new ServerConfigurationFileImpl(serverInfo, encodedContent));

        } catch (RemoteException e) {
            callback.caught(convert(e));

        } catch (DataFormatException e) {
            callback.caught(e);

        } catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException(
                    "Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * The file is deflated and base64-encoded before sending, and an IOException from reading it
     * goes to the callback. fileWasUploaded is called only after the remote call returns.
     */
    public void uploadServerConfigurationFile(File fileToUpload,
                                              UploadServerConfigurationFileCallback callback)
    {
        try {
            ServerAdministration provider = getProvider(callback);
            if (provider == null) {
                return;
            }

            String encodedZippedFileContents = ZipUtils.deflateAndBase64EncodeFileContents(fileToUpload);
            provider.uploadServerConfigurationFile(user, password, encodedZippedFileContents);

            callback.fileWasUploaded();

        } catch (RemoteException e) {
            callback.caught(convert(e));

        } catch (IOException e) {
            callback.caught(e);

        } catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException(
                    "Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Each locator in the response is mapped into a ServerFileLocator through
     * ServerFileLocatorImpl.FROM_SERVER before the array is handed to the callback.
     */
    public void listPluginLogFiles(GetServerFileListCallback callback) {
        try {
            ServerAdministration provider = getProvider(callback);
            if (provider == null) {
                return;
            }

            callback.fileListRetrieved(
                    Arrays2.transform(provider.listPluginLogFiles(user, password).getLocators(),
                            ServerFileLocator.class, ServerFileLocatorImpl.FROM_SERVER));

        } catch (RemoteException e) {
            callback.caught(convert(e));

        } catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException(
                    "Server exception: " + e.getMessage(), e));
        }
    }

    public void listServerLogFiles(GetServerFileListCallback callback) {
        try {
            ServerAdministration provider = getProvider(callback);
            if (provider == null) {
                return;
            }

            callback.fileListRetrieved(
                    Arrays2.transform(provider.listServerLogFiles(user, password).getLocators(),
                            ServerFileLocator.class, ServerFileLocatorImpl.FROM_SERVER));

        } catch (RemoteException e) {
            callback.caught(convert(e));

        } catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException(
                    "Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Both ends of the date range are converted with ServerConversionUtils.toServerDateFormat
     * before being sent; the rest works like listPluginLogFiles.
     */
    public void listOperationLogFiles(Date from, Date to,
                                      GetServerFileListCallback callback)
    {
        try {
            ServerAdministration provider = getProvider(callback);
            if (provider == null) {
                return;
            }

            callback.fileListRetrieved(
                    Arrays2.transform(
                            provider.listOperationLogFiles(
                                    user,
                                    password,
                                    ServerConversionUtils.toServerDateFormat(from),
                                    ServerConversionUtils.toServerDateFormat(to)).getLocators(),
                            ServerFileLocator.class, ServerFileLocatorImpl.FROM_SERVER));

        } catch (RemoteException e) {
            callback.caught(convert(e));

        } catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException(
                    "Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Same flow as listOperationLogFiles, but it calls the debug log listing.
     */
    public void listDebugLogFiles(Date from, Date to,
                                  GetServerFileListCallback callback)
    {
        try {
            ServerAdministration provider = getProvider(callback);
            if (provider == null) {
                return;
            }

            callback.fileListRetrieved(
                    Arrays2.transform(
                            provider.listDebugLogFiles(
                                    user,
                                    password,
                                    ServerConversionUtils.toServerDateFormat(from),
                                    ServerConversionUtils.toServerDateFormat(to)).getLocators(),
                            ServerFileLocator.class, ServerFileLocatorImpl.FROM_SERVER));

        } catch (RemoteException e) {
            callback.caught(convert(e));

        } catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException(
                    "Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * The locator string is sent unchanged. The response is decoded and inflated into a new
     * temporary file, which is passed to the callback, and an IOException from writing it is
     * reported.
     */
    public void downloadServerFile(String locator, DownloadServerFileCallback callback) {
        try {
            ServerAdministration provider = getProvider(callback);
            if (provider == null) {
                return;
            }

            String encodedFileData = provider.downloadFile(user, password, locator);
            callback.fileWasDownloaded(writeDownloadedDataToTempFile(encodedFileData));

        } catch (RemoteException e) {
            callback.caught(convert(e));

        } catch (IOException e) {
            callback.caught(e);
            
        } catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException(
                    "Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Returns null after calling callback.cancelled when the thread is interrupted, or when
     * configureWebservice returns false. Otherwise it stores the credentials and returns a proxy
     * bound to the endpoint address written into the holder. A ServiceException from the locator
     * is rethrown as IntegrationServerException.
     */
    private ServerAdministration getProvider(ServerCallback callback)
            throws IntegrationServerException {

        if (Thread.currentThread().isInterrupted()) {
            callback.cancelled();
            return null;
        }

        try {
            ServerAdministrationServiceLocator locator =
                    new ServerAdministrationServiceLocator();

            StringBuilder newEndpointAddressHolder = new StringBuilder();
            if (!getConfiguration().configureWebservice(locator, SERVICE_NAME, newEndpointAddressHolder,
                    callback)) {
                return null;
            }
            user = getConfiguration().getUserName();
            password = getConfiguration().getPasswordHash();

            locator.setkonga_serveradminEndpointAddress(newEndpointAddressHolder.toString());
            return locator.getkonga_serveradmin();

        } catch (ServiceException e) {
            throw new IntegrationServerException(
                    "Failed to call web service: " + e.getMessage(), e);
        }
    }

    /**
     * Uses a random UUID as the file name so that concurrent downloads do not collide.
     * deleteOnExit is registered before writing, so the file is marked for removal when the JVM
     * exits normally, even if decoding fails partway.
     */
    private static File writeDownloadedDataToTempFile(String fileData) throws IOException {
        File tempFile = ApplicationTempFolder.newFile(UUID.randomUUID().toString());
        tempFile.deleteOnExit();
        ZipUtils.base64DecodeAndInflateToFile(fileData, tempFile);
        return tempFile;
    }

}
