/*
 * Concrete configuration for plain MSCrmFunction entities. One ConnectorCallInfoProvider serves
 * both for downloading schemas and as the file upload API. The constructor registers a
 * search-values collector so that functions can be found by their object name.
 */
package org.alrania.integration.client.ui.connector.mscrm.function;

import java.util.concurrent.Callable;

import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.schema.SchemasDownloader;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.client.ui.connector.mscrm.function.wizard.MSCrmFunctionWizardFactory;
import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;
import org.alrania.integration.jitterbitconnector.SimpleConnectorObject;

public final class MSCrmFunctionConfig extends AbstractMSCrmFunctionConfig<MSCrmFunction> {

    /**
     * Shared server handle. Because getFileUploadApi returns it, it is also a FileUploadApi.
     */
    private final ConnectorCallInfoProvider serverApi;

    public MSCrmFunctionConfig(
            EntityType entityType,
            MSCrmFunctionWizardFactory wizardFactory,
            TreeMapperInfoProvider treeMapperInfoProvider,
            ConnectorCallInfoProvider serverApi,
            MappingStructureFactory mappingStructureFactory) {

        super(
                entityType,
                wizardFactory,
                treeMapperInfoProvider,
                mappingStructureFactory);

        this.serverApi = serverApi;
        // Registers the collector that adds the function's object name to the entity's search
        // values.
        setSearchValuesCollector(new MSCrmFunctionSearchValues());
    }

    /**
     * Builds the schema download without running it. The request names the function's endpoint,
     * its function type and its object name as one single-schema request. The returned Callable
     * performs the download only when it is invoked.
     */
    @Override
    protected Callable<Schemas> getSchemaGenerator(MSCrmFunction entity) {
        SchemaRequestData schemaRequest = SchemaRequestData.singleSchemas(
                entity.getEndpoint(), entity.getFunctionType(), new SimpleConnectorObject(entity.getObjectName()));
        return new SchemasDownloader(serverApi, schemaRequest);
    }

    @Override
    protected FileUploadApi getFileUploadApi() {
        return serverApi;
    }
}
