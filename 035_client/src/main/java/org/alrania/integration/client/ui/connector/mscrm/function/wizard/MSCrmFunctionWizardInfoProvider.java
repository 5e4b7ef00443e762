/*
 * Serves connector calls for the MS CRM function wizard. File uploads go directly to the design
 * info provider, and object listings go through an adapter built over it. Single schemas are built
 * locally from object metadata fetched through a lookup over the shared cache, then delivered to
 * the callback on the calling thread.
 */
package org.alrania.integration.client.ui.connector.mscrm.function.wizard;

import com.google.common.base.Preconditions;

import java.io.File;
import java.util.List;

import org.alrania.integration.client.connector.mscrm.serverapi.MSCrmDesignInfoProvider;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.GetSchemasCallback;
import org.alrania.integration.client.connector.serverapi.ListObjectsCallback;
import org.alrania.integration.client.connector.serverapi.SingleSchemas;
import org.alrania.integration.client.ui.connector.mscrm.ConnectorCallInfoProviderAdapter;
import org.alrania.integration.client.ui.connector.mscrm.MSCrmObjectCache;
import org.alrania.integration.client.ui.connector.mscrm.MSCrmObjectLookupFactory;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.jitterbitconnector.SchemaData;
import org.alrania.integration.mscrm.FunctionType;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.MSCrmSchemaBuilder;

public final class MSCrmFunctionWizardInfoProvider implements ConnectorCallInfoProvider {

    private final MSCrmDesignInfoProvider infoProvider;
    private final MSCrmObjectLookupFactory objectLookupFactory;

    public MSCrmFunctionWizardInfoProvider(MSCrmDesignInfoProvider infoProvider,
                                           MSCrmObjectCache cache) {
        this.infoProvider = infoProvider;
        // One lookup factory is created per provider and also exposed to the page chain, so object
        // descriptions from both paths use the same cache.
        this.objectLookupFactory = new MSCrmObjectLookupFactory(cache, infoProvider);
    }

    public MSCrmObjectLookupFactory getObjectLookupFactory() {
        return objectLookupFactory;
    }

    @Override
    public void uploadFile(File file, ServerFileFolder folder, String message,
                           UploadServerFileCallback callback) {

        infoProvider.uploadFile(file, folder, message, callback);
    }

    @Override
    public void getObjectList(ConnectorEndpoint endpoint, List<ConnectorObject> path,
                              ListObjectsCallback callback) {

        // A new adapter is built on every call; it keeps nothing between listings.
        new ConnectorCallInfoProviderAdapter(infoProvider)
                .getObjectList(endpoint, path, callback);
    }

    @Override
    public void getSingleSchemas(ConnectorEndpoint endpoint, List<ConnectorObject> path,
                                 GetSchemasCallback callback) {

        try {
            // The path must hold exactly two entries, the FunctionType first and the chosen object
            // second, for example [type, account]. Any other shape throws
            // IllegalArgumentException, which the catch below passes to the callback.
            Preconditions.checkArgument(path.size() == 2 && path.get(0) instanceof FunctionType,
                    "Expected two objects in the path: The FunctionType and object name.");

            FunctionType type = (FunctionType) path.get(0);
            String objectName = path.get(1).getName();

            // The endpoint must be an MSCrmEndpoint; describeObject resolves the object's metadata
            // by name, and a failed cast or lookup also ends in the catch.
            MSCrmObject object =
                    objectLookupFactory.newLookup((MSCrmEndpoint) endpoint).describeObject(objectName);

            // Both request and response schemas are derived from the same function type and object
            // metadata, so they always describe the same object.
            MSCrmSchemaBuilder schemaBuilder = new MSCrmSchemaBuilder(type, object);
            SchemaData request = schemaBuilder.buildRequestSchema();
            SchemaData response = schemaBuilder.buildResponseSchema();

            callback.handleSchemas(new SingleSchemas(request, response));

        } catch (Exception e) {
            callback.caught(e);
        }
    }

    @Override
    public void getMultipleSchemas(ConnectorEndpoint endpoint, List<ConnectorObject> path,
                                   boolean selected, GetSchemasCallback callback) {
        // Only single-schema requests are served; asking for multiple schemas throws
        // UnsupportedOperationException to the caller.
        throw new UnsupportedOperationException();
    }
}
