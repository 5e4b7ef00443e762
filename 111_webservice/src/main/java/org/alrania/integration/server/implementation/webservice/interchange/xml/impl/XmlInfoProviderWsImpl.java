/*
 * Adapts the client-side XmlInfoProvider interface onto a SOAP web service that is reached through
 * a generated service locator. Each operation first builds a stub through getXmlInfoProvider,
 * which lets the inherited configuration prepare the locator and fill in the endpoint URL. It then
 * calls the remote method with the configured user name and password hash, turns the returned
 * CXmlStructureFile records into ServerFile objects, and delivers the outcome through the callback
 * instead of a return value. Remote and integration exceptions are caught and passed to the
 * callback's caught method. When configuration declines, the operation returns without calling the
 * callback again.
 */
package org.alrania.integration.server.implementation.webservice.interchange.xml.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.mapping.serverapi.xml.GetRootNamesCallback;
import org.alrania.integration.client.mapping.serverapi.xml.GetXmlStructureFilesCallback;
import org.alrania.integration.client.mapping.serverapi.xml.ServerFileFolderOrganizer;
import org.alrania.integration.client.mapping.serverapi.xml.XmlInfoProvider;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.integration.server.implementation.webservice.interchange.xml.client.CXmlStructureFile;
import org.alrania.integration.server.implementation.webservice.interchange.xml.client.CXmlStructureFileUploadResult;
import org.alrania.integration.server.implementation.webservice.interchange.xml.client.XmlInfoProviderServiceLocator;
import org.alrania.util.crypto.DigestUtils;
import org.alrania.util.zip.ZipUtils;

public final class XmlInfoProviderWsImpl extends CppWebServiceServerCall
        implements XmlInfoProvider
{
    /**
     * Service name handed to configureWebservice so that it sets up this service's endpoint.
     */
    private static final String SERVICE_NAME = "konga_xml_infoprovider";
    /**
     * Groups the flat list of retrieved structure files into folders before they reach the
     * callback; the constructor rejects null.
     */
    private final ServerFileFolderOrganizer folderOrganizer;

    public XmlInfoProviderWsImpl(final CppWebServiceConfiguration config)
    {
        // Uses the default organizer, so callers that do not care about folder layout need only
        // the configuration.
        this(config, ServerFileFolderOrganizer.defaultOrganizer());
    }

    public XmlInfoProviderWsImpl(final CppWebServiceConfiguration config,
            final ServerFileFolderOrganizer organizer)
    {
        super(config);

        // checkNotNull makes a null organizer fail here, at construction, rather than later inside
        // getXmlStructureFiles.
        folderOrganizer = Preconditions.checkNotNull(organizer);
    }

    @Override
    public void getXmlStructureFiles(final GetXmlStructureFilesCallback callback)
    {
        try
        {
            final org.alrania.integration.server.implementation.webservice.interchange.xml.client.XmlInfoProvider provider =
                    getXmlInfoProvider(callback);
            // A null stub means configureWebservice returned false; it already received the
            // callback, so this method just stops.
            if (provider == null) {
                return;
            }

            // The server info is read up front so the result can be tagged with the server it came
            // from.
            final ServerInfo serverInfo = getConfiguration().getServerInfo();

            final CXmlStructureFile[] xmlStructureFiles =
                    provider.getXmlStructureFiles(getConfiguration().getUserName(),
                            getConfiguration().getPasswordHash());
            final List<ServerFile> serverFiles = Lists.newArrayList();
            // A null array from the server is treated as an empty list, so the callback still
            // receives an organized, possibly empty, result.
            if (xmlStructureFiles != null) {
                for (final CXmlStructureFile xmlStructureFile : xmlStructureFiles)
                {
                    // The limit of 2 splits only at the first slash: "schemas/a.xsd" gives
                    // "a.xsd", while "schemas/sub/a.xsd" gives "sub/a.xsd".
                    final String[] split = xmlStructureFile.getPath().split("/", 2);
                    // remove folder name
                    final String fileName = split[1];

                    // skip files with the reserved "alrania.soap." prefix
                    if (!fileName.startsWith("alrania.soap."))
                    {
                        // The MD5 reported by the server becomes the ServerFile's hash.
                        serverFiles.add(ServerFile.builder(fileName)
                                .withHash(xmlStructureFile.getMD5())
                                .build());
                    }
                }
            }
            callback.structureFilesRetrieved(serverInfo, folderOrganizer.organizeFiles(serverFiles));
        }
        catch (final RemoteException e)
        {
            // Remote failures go through the inherited convert before reaching the callback.
            callback.caught(convert(e));
        }
        catch (final IntegrationServerException e)
        {
            // Wraps failures from getXmlInfoProvider with a prefix and keeps the original as the
            // cause.
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Builds a stub for the remote service. It returns null when configureWebservice declines, and
     * it rethrows a locator ServiceException as an IntegrationServerException.
     */
    private org.alrania.integration.server.implementation.webservice.interchange.xml.client.XmlInfoProvider getXmlInfoProvider(
            final ServerCallback callback)
            throws IntegrationServerException
    {
        final XmlInfoProviderServiceLocator locator = new XmlInfoProviderServiceLocator();
        try
        {
            // configureWebservice writes the service URL into this builder, and the URL is then
            // used as the endpoint address.
            final StringBuilder serviceURL = new StringBuilder();
            if (!getConfiguration().configureWebservice(locator, SERVICE_NAME, serviceURL, callback)) {
                return null;
            }

            // No need to setUsername and setPassword, they are passed as parameters to various methods

            locator.setkonga_xml_infoproviderEndpointAddress(serviceURL.toString());
            // The endpoint must be set before the stub is obtained so that the stub targets the
            // configured URL.
            return locator.getkonga_xml_infoprovider();
        }
        catch (final ServiceException ex)
        {
            throw new IntegrationServerException("Failed to call web service: " + ex.getMessage(), ex);
        }
    }

    @Override
    public void getPossibleRootNames(final ServerFile xmlStructureFile,
            final GetRootNamesCallback callback)
    {
        try
        {
            final org.alrania.integration.server.implementation.webservice.interchange.xml.client.XmlInfoProvider provider =
                    getXmlInfoProvider(callback);
            if (provider == null) {
                return;
            }

            // Rebuilds a remote record carrying only the path and MD5; every other field keeps its
            // default.
            final CXmlStructureFile remoteFile = new CXmlStructureFile();
            remoteFile.setPath(xmlStructureFile.getFilePath());
            remoteFile.setMD5(xmlStructureFile.getMD5());
            final String[] rootNames = provider.getPossibleRootNames(
                    getConfiguration().getUserName(), getConfiguration().getPasswordHash(),
                    remoteFile);
            // A null array from the server is treated as no root names.
            callback.rootNamesRetrieved(Arrays.asList(rootNames != null ? rootNames : new String[0]));
        }
        catch (final RemoteException e)
        {
            callback.caught(convert(e));
        }
        catch (final IntegrationServerException e)
        {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    @Override
    public void uploadFile(final File fileToUpload, final ServerFileFolder fileType,
            final String dependencyOfFileWithPath,
            final UploadServerFileCallback callback)
    {
        try
        {
            final org.alrania.integration.server.implementation.webservice.interchange.xml.client.XmlInfoProvider provider =
                    getXmlInfoProvider(callback);
            if (provider == null) {
                return;
            }

            // Unlike getXmlStructureFiles, the server info is built here from the configured
            // server id and name.
            final ServerInfo serverInfo = new ServerInfo(getConfiguration().getServerId(),
                    getConfiguration().getServerName());

            // The contents travel as a deflated, Base64-encoded string; a read failure here
            // surfaces as the IOException handled below.
            final String zippedAndBase64encodedFileContents =
                    ZipUtils.deflateAndBase64EncodeFileContents(fileToUpload);
            // Only the bare file name is sent as the path, without the local directory.
            final String fileName = fileToUpload.getName();
            final long lastModified = fileToUpload.lastModified();

            final CXmlStructureFile fileInfo = new CXmlStructureFile();
            // The MD5 is computed locally and reused below as the hash of the resulting
            // ServerFile.
            final String md5 = DigestUtils.getMd5FileDigestString(fileToUpload);
            fileInfo.setMD5(md5);
            fileInfo.setModifiedTime(lastModified);
            fileInfo.setPath(fileName);
            fileInfo.setSchemaType(0);
            fileInfo.setZippedBase64Contents(zippedAndBase64encodedFileContents);

            // The dependency stays null for a null or empty path, so the upload carries no
            // dependency; otherwise a record holding only the path names the related file.
            CXmlStructureFile dependencyType = null;
            if (StringUtils.isNotEmpty(dependencyOfFileWithPath))
            {
                dependencyType = new CXmlStructureFile();
                dependencyType.setPath(dependencyOfFileWithPath);
            }

            final CXmlStructureFileUploadResult uploadResult =
                    provider.uploadStructureFile(getConfiguration().getUserName(),
                            getConfiguration().getPasswordHash(), fileInfo, dependencyType);

            // The path comes from the server's upload result, which can differ from the local
            // name, while the hash is the locally computed MD5.
            final ServerFile serverFile = ServerFile.builder(uploadResult.getXmlStructureFile()
                    .getPath())
                    .withHash(md5)
                    .build();

            // Existing dependencies are converted as in getXmlStructureFiles, and a null array
            // from the server leaves this list empty.
            final List<ServerFile> existingDependencies = Lists.newArrayList();
            if (uploadResult.getExistingDependencies() != null)
            {
                for (final CXmlStructureFile existingDependency : uploadResult.getExistingDependencies())
                {
                    existingDependencies.add(ServerFile.builder(existingDependency.getPath())
                            .withHash(existingDependency.getMD5())
                            .build());
                }
            }

            // Missing structure files are passed through as the server returned them.
            callback.fileWasUploaded(new ServerFileUploadResult(serverInfo, serverFile,
                    uploadResult.getMissingStructureFiles(), existingDependencies));
        }
        catch (final RemoteException e)
        {
            callback.caught(convert(e));
        }
        catch (final IntegrationServerException e)
        {
            // Same wrapping as the other operations, but with a different message prefix.
            callback.caught(new IntegrationServerException("WebService failed. " + e.getMessage(), e));
        }
        catch (final IOException e)
        {
            // Covers failures while reading the local file for zipping or digesting.
            callback.caught(new IntegrationServerException("Failed to read from input file. " +
                    e.getMessage(), e));
        }
    }
}
