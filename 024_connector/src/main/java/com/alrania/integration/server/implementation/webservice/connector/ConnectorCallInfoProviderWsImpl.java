/*
 * Adapts the connector call-info API to a remote JAX-RPC connector engine service. File uploads go
 * to the injected FileUploadApi, while object listing and schema retrieval each build a fresh
 * Worker from the current configuration. Each Worker call obtains a proxy, builds a
 * WsConnectorInput from the endpoint and the selected objects, and invokes the engine. It then
 * checks the returned status code and converts the result into client types. Results, status
 * failures and caught checked exceptions are all delivered through the callback rather than
 * returned or thrown. Object lists are mapped through ConnectorObjectTransform, which picks the
 * ConnectorObject subclass from the endpoint's entity type.
 */
package com.alrania.integration.server.implementation.webservice.connector;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Maps;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.GetSchemasCallback;
import org.alrania.integration.client.connector.serverapi.ListObjectsCallback;
import org.alrania.integration.client.connector.serverapi.MultipleSchemas;
import org.alrania.integration.client.connector.serverapi.SingleSchemas;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.webservice.JavaWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.JavaWebServiceServerCall;
import org.alrania.integration.client.server.webservice.WebServiceConfiguration;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.integration.jitterbitconnector.AutoDeskConnectorObject;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.jitterbitconnector.SchemaData;
import org.alrania.integration.jitterbitconnector.SimpleConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.server.backend.webservice.connector.client.AlraniaConnectorEngine;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorInput;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorObject;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorObjectList;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorSchemaFile;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorSchemaFiles;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorSchemas;
import org.alrania.integration.server.backend.webservice.connector.client.WsStatus;
import org.alrania.util.zip.CompressedAndBase64EncodedString;

public final class ConnectorCallInfoProviderWsImpl extends JavaWebServiceServerCall
                                                   implements ConnectorCallInfoProvider {

    /**
     * Upload collaborator supplied at construction; uploadFile forwards all four arguments to it
     * unchanged, so upload behaviour and callback handling belong entirely to it.
     */
    private final FileUploadApi fileUploadApi;

    public ConnectorCallInfoProviderWsImpl(
            JavaWebServiceConfiguration serverProvider,
            FileUploadApi fileUploadApi) {
        super(serverProvider);
        this.fileUploadApi = fileUploadApi;
    }

    @Override
    public void uploadFile(
            File connectorJar,
            ServerFileFolder folder,
            String subFolder,
            UploadServerFileCallback uploadResultListener) {
        fileUploadApi.uploadFile(
                connectorJar, folder, subFolder, uploadResultListener);
    }

    @Override
    public void getObjectList(
            ConnectorEndpoint endpoint,
            List<ConnectorObject> parentObjectList,
            ListObjectsCallback callback) {
        // A new Worker per call reads getConfiguration() at call time, so the request uses
        // whatever configuration is current; the Worker keeps no state beyond that configuration.
        new Worker(getConfiguration()).getObjectList(
                endpoint,
                parentObjectList,
                callback);
    }

    @Override
    public void getSingleSchemas(
            ConnectorEndpoint endpoint,
            List<ConnectorObject> objectList,
            GetSchemasCallback callback) {
        new Worker(getConfiguration()).getSingleSchemas(
                endpoint,
                objectList,
                callback);
    }

    @Override
    public void getMultipleSchemas(
            ConnectorEndpoint endpoint,
            List<ConnectorObject> objectList,
            boolean isForRequest,
            GetSchemasCallback callback) {
        // The isForRequest flag becomes the Worker's isForXML parameter and is then passed
        // unchanged as the first argument of the engine's getConnectorSchemaFiles.
        new Worker(getConfiguration()).getMultipleSchemas(
                endpoint,
                objectList,
                isForRequest,
                callback);
    }

    /**
     * Performs the blocking remote calls. Each public method follows the same sequence: proxy
     * lookup, input building, engine call, status check, then conversion. RemoteException and
     * ServiceException are caught here and turned into callback failures.
     */
    private static class Worker extends ConnectorWsBase {

        public Worker(WebServiceConfiguration config) {
            super(config);
        }

        public void getObjectList(
                ConnectorEndpoint endpoint,
                List<ConnectorObject> pathList,
                ListObjectsCallback callback) {

            try {
                // A null proxy means configureWebservice returned false; that step was given the
                // callback, and this method makes no further callback call.
                AlraniaConnectorEngine server = getServerProxy(callback);
                if (server == null)
                    return;

                WsConnectorInput input =
                    createWsConnectorInput(endpoint, pathList);

                WsConnectorObjectList list =
                    server.getConnectorObjectList(input, "");

                WsStatus status = list.getStatus();
                // Negative status codes mark an engine-side failure, while zero and positive codes
                // count as success. The status message becomes the exception text: a code of -1
                // with message "x" leads to caught(new Exception("x")), and no object list is
                // delivered.
                if (status.getStatusCode() < 0) {
                    callback.caught(new Exception(status.getMessage()));
                    return;
                }

                // The endpoint's entity type, not the returned objects, decides which
                // ConnectorObject subclass every listed object becomes.
                callback.handleObjectList(transformObjectList(endpoint.getEntityType(), list));
            }
            catch (RemoteException e) {
                // Remote failures are translated by the configuration via convert;
                // ServiceException, declared by getServerProxy, is wrapped with its message
                // prefixed.
                callback.caught(convert(e));
            }
            catch (ServiceException e) {
                callback.caught(
                    new IntegrationServerException(
                        "Failed to call webservice: " + e.getMessage(),
                        e));
            }
        }

        private Iterable<ConnectorObject> transformObjectList(EntityType entityType,
            WsConnectorObjectList list) {
            // The returned array is wrapped as a list and each element is mapped. toImmutableList
            // forces the otherwise lazy transform once, so the callback receives a fixed,
            // unmodifiable list.
            return FluentIterable.from(Arrays.asList(list.getObjectList())).
                transform(new ConnectorObjectTransform(entityType)).toImmutableList();
        }

        /**
         * Same flow as getObjectList, but it fetches one request schema and one response schema
         * for the selected objects.
         */
        public void getSingleSchemas(
                ConnectorEndpoint endpoint,
                List<ConnectorObject> selectedObjectNames,
                GetSchemasCallback callback) {

            try {
                AlraniaConnectorEngine server = getServerProxy(callback);
                if (server == null)
                    return;

                WsConnectorInput input =
                        createWsConnectorInput(endpoint, selectedObjectNames);

                WsConnectorSchemas schemas =
                        server.getConnectorSchemas(input);

                WsStatus status = schemas.getStatus();
                if (status.getStatusCode() < 0) {
                    callback.caught(new Exception(status.getMessage()));
                    return;
                }

                // Schema content is kept in compressed form inside SchemaData; conversion happens
                // only after the status check has passed.
                callback.handleSchemas(convertReturnedSchemas(schemas));
            }
            catch (RemoteException e) {
                callback.caught(convert(e));
            }
            catch (ServiceException e) {
                callback.caught(
                    new IntegrationServerException(
                        "Failed to call webservice: " + e.getMessage(),
                        e));
            }
        }

        /**
         * Pairs each root element expanded name with its compressed XSD content, one pair for the
         * request side and one for the response side.
         */
        private SingleSchemas convertReturnedSchemas(WsConnectorSchemas returnedSchemas) {
            SchemaData requestSchemas =
                SchemaData.fromCompressedContents(returnedSchemas.getRequestRootElementExpandedName(),
                    returnedSchemas.getRequestXsdSchema());
            SchemaData responseSchemas =
                SchemaData.fromCompressedContents(returnedSchemas.getResponseRootElementExpandedName(),
                    returnedSchemas.getResponseXsdSchema());
            return new SingleSchemas(requestSchemas, responseSchemas);
        }

        /**
         * Same flow again, but the engine returns a set of named schema files plus main-schema and
         * root-element names for both sides.
         */
        public void getMultipleSchemas(
                ConnectorEndpoint endpoint,
                List<ConnectorObject> selectedObjectNames,
                boolean isForXML,
                GetSchemasCallback callback) {

            try {
                AlraniaConnectorEngine server = getServerProxy(callback);
                if (server == null)
                    return;

                WsConnectorInput input =
                        createWsConnectorInput(endpoint, selectedObjectNames);

                WsConnectorSchemaFiles schemaFiles =
                        server.getConnectorSchemaFiles(isForXML, input);

                WsStatus status = schemaFiles.getStatus();
                if (status.getStatusCode() < 0) {
                    callback.caught(new Exception(status.getMessage()));
                    return;
                }

                callback.handleSchemas(convertSchemaFiles(schemaFiles));
            }
            catch (RemoteException e) {
                callback.caught(convert(e));
            }
            catch (ServiceException e) {
                callback.caught(
                    new IntegrationServerException(
                        "Failed to call webservice: " + e.getMessage(),
                        e));
            }
        }

        /**
         * Builds a map from schema file name to its content wrapped as
         * CompressedAndBase64EncodedString. If two files share a name, the later one replaces the
         * earlier because HashMap.put overwrites. The main schema and root element names pass
         * through unchanged.
         */
        private static MultipleSchemas convertSchemaFiles(WsConnectorSchemaFiles files) {
            Map<String, CompressedAndBase64EncodedString> schemaContentsByName =
                    Maps.newHashMap();
            for (WsConnectorSchemaFile schemaFile : files.getSchemaFiles())
                schemaContentsByName.put(schemaFile.getSchemaFileName(),
                    new CompressedAndBase64EncodedString(schemaFile.getSchemaContent()));
            return new MultipleSchemas(files.getRequestMainSchema(),
                    files.getRequestRootElementExpandedName(),
                    files.getResponseMainSchema(),
                    files.getResponseRootElementExpandedName(),
                    schemaContentsByName);
        }
    }

    /**
     * Guava Function applied element by element by transformObjectList; the entity type is fixed
     * at construction, so all objects in one list map to the same subclass.
     */
    private static class ConnectorObjectTransform implements Function<WsConnectorObject, ConnectorObject> {

        private final EntityType endpointEntity;

        public ConnectorObjectTransform(EntityType endpointEntity) {
            this.endpointEntity = endpointEntity;
        }

        @Override
        public ConnectorObject apply(WsConnectorObject wsConnectorObject) {
            // Two endpoint entity types get their own ConnectorObject subclasses, and every other
            // type falls back to SimpleConnectorObject. All three are built from the same object
            // name and description.
            switch (endpointEntity) {
                case NetSuiteEndpoint:
                    return new NetSuiteConnectorObject(wsConnectorObject.getObjectName(),
                        wsConnectorObject.getObjectDesciption());
                case AutoDeskEndpoint:
                    return new AutoDeskConnectorObject(wsConnectorObject.getObjectName(),
                        wsConnectorObject.getObjectDesciption());
                default:
                    return new SimpleConnectorObject(wsConnectorObject.getObjectName(),
                        wsConnectorObject.getObjectDesciption());
            }
        }
    }
}
