/*
 * Concrete configuration for plain MSGP functions. It adds schema generation and file upload to
 * the shared MSGP settings. A single connector-call provider serves as the source for schema
 * downloads and as the upload API. The constructor also registers how function entities are
 * matched in searches.
 */
package org.alrania.integration.client.ui.connector.msgp.function;

import java.util.concurrent.Callable;

import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.schema.SchemasDownloader;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.client.ui.connector.msgp.function.wizard.MSGPFunctionWizardFactory;
import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;
import org.alrania.integration.jitterbitconnector.SimpleConnectorObject;

public final class MSGPFunctionConfig extends AbstractMSGPFunctionConfig<MSGPFunction> {

    /**
     * This provider is handed to every schema downloader and also returned as the file upload API.
     */
    private final ConnectorCallInfoProvider infoProvider;

    public MSGPFunctionConfig(EntityType entityType, MSGPFunctionWizardFactory wizardOperations,
            TreeMapperInfoProvider schemaClient, ConnectorCallInfoProvider infoProvider,
            MappingStructureFactory mappingStructureFactory) {
        super(entityType, wizardOperations, schemaClient, mappingStructureFactory);
        this.infoProvider = infoProvider;
        // Makes a function searchable by its object name.
        setSearchValuesCollector(new MSGPFunctionSearchValues());
    }

    @Override
    protected Callable<Schemas> getSchemaGenerator(MSGPFunction function) {
        // Requests exactly one schema set, keyed by the function's endpoint, its function type and
        // its object name wrapped as a connector object.
        SchemaRequestData schemaRequestData = SchemaRequestData.singleSchemas(function.getEndpoint(),
                function.getFunctionType(), new SimpleConnectorObject(function.getObjectName()));
        // Only a Callable is returned, so the caller decides when the download runs.
        return new SchemasDownloader(infoProvider, schemaRequestData);
    }

    @Override
    protected FileUploadApi getFileUploadApi() {
        // The return type requires ConnectorCallInfoProvider to be a FileUploadApi, so the same
        // provider is reused here.
        return infoProvider;
    }
}
