/*
 * Serves NetSuite design-time lookups for a client. The three NetSuite metadata requests
 * (definition contents, a saved search, custom fields) each build a fresh DesignMetaDataWorker
 * from the configuration. The worker opens a SOAP proxy to the design engine, sends the endpoint
 * with the configured credentials, and reports either a converted result or an error through the
 * callback. Object listing, schema and upload calls go unchanged to the delegate. The two search
 * metadata methods do nothing and leave their callbacks uncalled.
 */
package com.alrania.integration.server.implementation.webservice.connector;

import java.io.File;
import java.rmi.RemoteException;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.connector.netsuite.serverapi.GetNetSuiteCustomFieldsCallBack;
import org.alrania.integration.client.connector.netsuite.serverapi.GetNetSuiteDefinitionContentsCallback;
import org.alrania.integration.client.connector.netsuite.serverapi.GetNetSuiteSearchCustomFieldMetaDataCallBack;
import org.alrania.integration.client.connector.netsuite.serverapi.GetNetSuiteSearchMetaDataCallBack;
import org.alrania.integration.client.connector.netsuite.serverapi.GetNetSuiteSearchObjectSavedSearchCallBack;
import org.alrania.integration.client.connector.netsuite.serverapi.NetSuiteDesignInfoProvider;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.GetSchemasCallback;
import org.alrania.integration.client.connector.serverapi.ListObjectsCallback;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.JavaWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.JavaWebServiceServerCall;
import org.alrania.integration.client.server.webservice.WebServiceConfiguration;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.server.backend.webservice.netsuite.client.NetSuiteDesignEngine;
import org.alrania.integration.server.backend.webservice.netsuite.client.NetSuiteDesignEngineServiceLocator;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsEndpointParameters;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNetSuiteDefinitionContents;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNetSuiteObjectCustomFieldsNew;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNetSuiteSavedSearch;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsStatus;

public final class NetSuiteDesignInfoProviderWsImpl extends JavaWebServiceServerCall
        implements NetSuiteDesignInfoProvider {
    /**
     * Service name handed to configureWebservice when a worker builds its proxy.
     */
    private static final String WS_NAME = "konga_netsuitedesign_engine";

    /**
     * Receives the generic connector calls (object lists, schemas, uploads) as they arrive; the
     * NetSuite-specific methods never touch it.
     */
    private final ConnectorCallInfoProvider delegate;

    public NetSuiteDesignInfoProviderWsImpl(JavaWebServiceConfiguration config,
            ConnectorCallInfoProvider delegate) {
        super(config);
        this.delegate = delegate;
    }

    /**
     * Returns without invoking the callback, so a caller waiting on it gets neither a result nor
     * an error.
     */
    @Override
    public void getSearchMetaData(GetNetSuiteSearchMetaDataCallBack callback) {
        // Intentionally does nothing.
    }

    /**
     * Like getSearchMetaData, this leaves the callback uncalled.
     */
    @Override
    public void getNetSuiteSearchCustomFieldMetaData(NetSuiteEndpoint endpt, String recordType,
            GetNetSuiteSearchCustomFieldMetaDataCallBack callback) {
        // Intentionally does nothing.
    }

    @Override
    public void getNetSuiteDefinitionContents(NetSuiteEndpoint endpt,
            GetNetSuiteDefinitionContentsCallback callback) {
        // A new worker is made on every call and holds only the configuration, so concurrent calls
        // share nothing else.
        new DesignMetaDataWorker(getConfiguration()).getNetSuiteDefinitionContents(
                endpt, callback);
    }

    @Override
    public void getNetSuiteSearchObjectSavedSearch(NetSuiteEndpoint endpt, String objectTypeName,
            GetNetSuiteSearchObjectSavedSearchCallBack callback) {
        new DesignMetaDataWorker(getConfiguration()).getNetSuiteSearchObjectSavedSearch(
                endpt, objectTypeName, callback);
    }

    @Override
    public void getNetSuiteCustomFieldsNew(NetSuiteEndpoint endpt, boolean isTransaction,
            String objectTypeName, GetNetSuiteCustomFieldsCallBack callback) {
        new DesignMetaDataWorker(getConfiguration()).getNetSuiteCustomFieldsNew(endpt,
                isTransaction, objectTypeName, callback);
    }

    @Override
    public void getObjectList(ConnectorEndpoint endpoint, List<ConnectorObject> objects,
            ListObjectsCallback callback) {
        // Forwarded as is; any error handling belongs to the delegate.
        this.delegate.getObjectList(endpoint, objects, callback);
    }

    @Override
    public void getSingleSchemas(ConnectorEndpoint endpoint, List<ConnectorObject> objects,
            GetSchemasCallback callback) {
        this.delegate.getSingleSchemas(endpoint, objects, callback);
    }

    @Override
    public void getMultipleSchemas(ConnectorEndpoint endpoint, List<ConnectorObject> objects,
            boolean createSchemaList, GetSchemasCallback callback) {
        this.delegate.getMultipleSchemas(endpoint, objects, createSchemaList, callback);
    }

    @Override
    public void uploadFile(File file, ServerFileFolder fileFolder, String filename,
            UploadServerFileCallback callback) {
        this.delegate.uploadFile(file, fileFolder, filename, callback);
    }

    /**
     * Each public method runs the same steps: get a proxy, returning silently if configuration
     * refused it, then call the engine. It then checks the status code, sending negative codes to
     * caught with the server message and any other code to the success method with a converted
     * result. A RemoteException goes through the configuration's converter, and a ServiceException
     * is wrapped with its message.
     */
    private static class DesignMetaDataWorker {

        private final WebServiceConfiguration config;

        public DesignMetaDataWorker(WebServiceConfiguration config) {
            this.config = config;
        }

        public void getNetSuiteDefinitionContents(NetSuiteEndpoint endpoint,
                GetNetSuiteDefinitionContentsCallback callback) {
            try {
                NetSuiteDesignEngine server = getServerProxy(callback);
                // Null means configureWebservice declined to proceed; the callback was passed to
                // it, so this method reports nothing further.
                if (server == null) {
                    return;
                }

                WsNetSuiteDefinitionContents wsResult = server
                        .getNetSuiteDefinitionContents(createWsEndpointParams(endpoint));
                WsStatus status = wsResult.getStatus();

                // Only negative codes count as failure. For example, a status code of 0 or 2 both
                // reach the success branch.
                if (status.getStatusCode() < 0) {
                    callback.caught(new Exception(status.getMessage()));
                } else {
                    callback.gotNetSuiteDefinitionContents(NetSuiteDesignInfoProviderHelper.convert(wsResult));
                }
            } catch (RemoteException e) {
                // The configuration decides how the remote fault becomes an
                // IntegrationServerException.
                callback.caught(convert(e));
            } catch (ServiceException e) {
                callback.caught(new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e));
            }
        }

        /**
         * searchId receives the outer method's objectTypeName and is sent to getSavedSearch
         * unchanged.
         */
        public void getNetSuiteSearchObjectSavedSearch(NetSuiteEndpoint endpoint,
                String searchId,
                GetNetSuiteSearchObjectSavedSearchCallBack callback) {
            try {
                NetSuiteDesignEngine server = getServerProxy(callback);
                if (server == null) {
                    return;
                }

                WsNetSuiteSavedSearch wsResult = server
                        .getSavedSearch(createWsEndpointParams(endpoint), searchId);
                WsStatus status = wsResult.getStatus();

                if (status.getStatusCode() < 0) {
                    callback.caught(new Exception(status.getMessage()));
                } else {
                    callback.gotNetSuiteSearchObjectSavedSearch(NetSuiteDesignInfoProviderHelper.convertToSavedSearch(wsResult));
                }
            } catch (RemoteException e) {
                callback.caught(convert(e));
            } catch (ServiceException e) {
                callback.caught(new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e));
            }
        }

        /**
         * isTransaction and the object type go to the engine as given; only the endpoint is
         * translated first.
         */
        public void getNetSuiteCustomFieldsNew(NetSuiteEndpoint endpoint, boolean isTransaction,
                String netSuiteObjectType, GetNetSuiteCustomFieldsCallBack callback) {
            try {
                NetSuiteDesignEngine server = getServerProxy(callback);
                if (server == null) {
                    return;
                }

                WsNetSuiteObjectCustomFieldsNew wsResult = server.getNetSuiteCustomFieldsNew(
                        createWsEndpointParams(endpoint), isTransaction, netSuiteObjectType);
                WsStatus status = wsResult.getStatus();

                if (status.getStatusCode() < 0) {
                    callback.caught(new Exception(status.getMessage()));
                } else {
                    callback.gotNetSuiteCustomFields(NetSuiteDesignInfoProviderHelper.convert(wsResult));
                }
            } catch (RemoteException e) {
                callback.caught(convert(e));
            } catch (ServiceException e) {
                callback.caught(new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e));
            }
        }

        /**
         * The builder collects the endpoint address during configuration. The address must be set
         * on the locator before the proxy is requested so the proxy targets it; a new locator is
         * created on each call.
         */
        private NetSuiteDesignEngine getServerProxy(ServerCallback callback)
                throws ServiceException {
            NetSuiteDesignEngineServiceLocator locator = new NetSuiteDesignEngineServiceLocator();

            StringBuilder builder = new StringBuilder();
            boolean proceed = config.configureWebservice(locator, WS_NAME, builder, callback);
            if (!proceed) {
                return null;
            }

            // Overrides the locator's built-in address with the one written into the builder.
            locator.setkonga_netsuitedesign_engineEndpointAddress(builder.toString());
            return locator.getkonga_netsuitedesign_engine();
        }

        private IntegrationServerException convert(RemoteException e) {
            return config.convertToIntegrationServerException(e);
        }

        /**
         * Credentials come from the web service configuration, not from the endpoint. The endpoint
         * supplies the NetSuite connection details.
         */
        private final WsEndpointParameters createWsEndpointParams(
                ConnectorEndpoint e) {
            return NetSuiteDesignInfoProviderHelper.createWsEndpointParams(
                    config.getUserName(), config.getPasswordHash(), e);
        }
    }
}
