/*
 * Downloads a debug data file from the treemapper web service and hands it to a
 * DownloadDataFileCallback. Each download first runs init, which rebuilds the locator and caches
 * the credentials. It then checks for thread interruption both before and after the remote call,
 * so an interrupted download reports cancellation instead of delivering data. The
 * DataFileIdentifier is sent as a WsDataFileIdentifier together with separate transformation and
 * operation id strings.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Stub;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.debug.client.file.DataFile;
import org.alrania.integration.debug.client.file.DataFileIdentifier;
import org.alrania.integration.debug.serverapi.DataFileProvider;
import org.alrania.integration.debug.serverapi.DownloadDataFileCallback;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.TreeMapperInfoProvider;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.TreeMapperInfoProviderServiceLocator;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsDataFile;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsDataFileIdentifier;
import org.alrania.util.id.KongaGuid;

public class DataFileProviderWsImpl extends CppWebServiceServerCall implements DataFileProvider {

    /**
     * This service name is passed to configureWebservice so the configuration can resolve the
     * endpoint URL.
     */
    private static final String WS_NAME = "konga_treemapper_infoprovider";
    
    private TreeMapperInfoProviderServiceLocator locator;
    private String user;
    private String password;

    /**
     * Constructs the service.
     *
     * @param configuration Configuration
     */
    public DataFileProviderWsImpl(CppWebServiceConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void downloadDataFile(final KongaGuid fileId, DataFileIdentifier dataFileIdentifier,
                                 final DownloadDataFileCallback callback) {
        // If init fails, this method sends nothing more to the callback.
        if (!init(callback)) {
            return;
        }
        // isInterrupted leaves the interrupt flag set, so code further up the thread still sees
        // the interruption.
        if (Thread.currentThread().isInterrupted()) {
            callback.cancelled();
            return;
        }

        try {
            final TreeMapperInfoProvider provider = locator.getkonga_treemapper_infoprovider();
            getConfiguration().setTimeOut((Stub) provider);
            WsDataFileIdentifier identifier = toWsIdentifier(dataFileIdentifier);
            // A missing transformation or operation id is sent as null, through the null-safe
            // toString helper.
            WsDataFile response = provider.downloadDataFile(user, password, fileId.toString(), toString
                    (dataFileIdentifier.transformationId), toString(dataFileIdentifier.operationId), identifier);
            // A response that arrives after an interruption is discarded, and the callback gets
            // cancelled instead of the file.
            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }
            callback.fileWasDownloaded(
                    dataFileIdentifier,
                    new DataFile(response.getLocalPath(), response.getCompressedData()));
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (ServiceException e) {
            callback.caught(new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e));
        }
        return;
    }

    /**
     * Unlike the test-call base class, this init has no try block, so exceptions from the
     * configuration propagate.
     */
    private boolean init(ServerCallback callback) {
        locator = new TreeMapperInfoProviderServiceLocator();
        StringBuilder urlBuf = new StringBuilder();
        if (!(getConfiguration().configureWebservice(
                locator,
                WS_NAME,
                urlBuf,
                callback))) {

            return false;
        }
        locator.setkonga_treemapper_infoproviderEndpointAddress(urlBuf.toString());
        
        user = getConfiguration().getUserName();
        password = getConfiguration().getPasswordHash();
        return true;
    }
    
    private WsDataFileIdentifier toWsIdentifier(DataFileIdentifier dataFileIdentifier) {
        WsDataFileIdentifier identifier = new WsDataFileIdentifier();
        // The type is sent as its enum ordinal, so the first constant is sent as 0. Reordering the
        // enum changes what the server receives.
        identifier.setType(dataFileIdentifier.type.ordinal());
        identifier.setOriginalFileNumber(dataFileIdentifier.instanceNumber);
        identifier.setChunkNumber(dataFileIdentifier.chunkNumber);
        return identifier;
    }

    /**
     * Returns null for a null id instead of the text "null".
     */
    private static String toString(Object id) {
        return id != null ? id.toString() : null;
    }
}
