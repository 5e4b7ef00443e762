/*
 * Configures how MSAX functions are handled in the client. It passes the entity type, wizard
 * factory and operation type to the shared connector-call base class and supplies the collector
 * used for searching. It also provides the endpoint picker, the schema source and the read-only
 * property rows. The single ConnectorCallInfoProvider is used both as the source for schema
 * downloads and as the file upload API.
 */
package org.alrania.integration.client.ui.connector.msax.function;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.Callable;

import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.schema.SchemasDownloader;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.client.ui.connector.FunctionProperty;
import org.alrania.integration.client.ui.connector.ReadOnlyFunctionProperty;
import org.alrania.integration.client.ui.connector.RefreshFunctionJobFactory;
import org.alrania.integration.client.ui.connector.function.AbstractConnectorCallConfig;
import org.alrania.integration.client.ui.connector.msax.function.wizard.MSAXFunctionWizardFactory;
import org.alrania.integration.client.ui.entity.wizard.TreeWidget;
import org.alrania.integration.data.connector.MSAXEndpoint;
import org.alrania.integration.data.connector.MSAXFunction;
import org.alrania.integration.data.connector.operation.MSAXOperationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;
import org.alrania.integration.jitterbitconnector.SimpleConnectorObject;

/**
 * Configurator for MSAX functions.
 * 
 */
public final class MSAXFunctionConfig
        extends AbstractConnectorCallConfig<MSAXFunction, MSAXEndpoint> {

    private final ConnectorCallInfoProvider infoProvider;

    public MSAXFunctionConfig(
            MSAXFunctionWizardFactory wizardFactory,
            TreeMapperInfoProvider treeMapperInfoProvider,
            ConnectorCallInfoProvider infoProvider,
            MappingStructureFactory mappingStructureFactory) {

        super(EntityType.MSAXFunction,
              wizardFactory,
              treeMapperInfoProvider,
              mappingStructureFactory,
              (FunctionCallOperationType) MSAXOperationType.TYPE);
        // Searches on MSAX functions match their WSDL URL and service operation, as gathered by
        // MSAXFunctionSearchValues.
        setSearchValuesCollector(new MSAXFunctionSearchValues());

        this.infoProvider = infoProvider;
    }

    @Override
    protected final TreeWidget<MSAXEndpoint> createEndpointSelector() {
        // Lets the user pick an endpoint from the project browser tree, restricted to the
        // MSAXEndpoint entity type.
        return new TreeWidget<MSAXEndpoint>(
            getProjectBrowser(),
            EntityType.MSAXEndpoint,
            MSAXEndpoint.class,
            null);
    }

    @Override
    protected Callable<Schemas> getSchemaGenerator(MSAXFunction function) {
        // Builds a request to refresh several schemas for the function's endpoint, naming the WSDL
        // URL and the service operation as the connector objects. Nothing is downloaded until the
        // returned Callable is invoked.
        SchemaRequestData requestData =
            SchemaRequestData.refreshingMultipleSchemas(function.getEndpoint(),
                new SimpleConnectorObject(function.getWSDLUrl()),
                new SimpleConnectorObject(function.getMSAXServiceOperation()));
        return new SchemasDownloader(infoProvider, requestData);
    }

    @Override
    protected List<? extends FunctionProperty> getProperties(MSAXFunction function,
            RefreshFunctionJobFactory refreshFunctionJobFactory) {

        // Builds a new list on each call with two read-only entries: the WSDL URL first and the
        // service operation second.
        List<FunctionProperty> properties = Lists.newArrayList();
        properties.add(new ReadOnlyFunctionProperty("Function", function.getWSDLUrl()));
        properties.add(new ReadOnlyFunctionProperty("Function", function.getMSAXServiceOperation()));
        return properties;
    }

    @Override
    protected FileUploadApi getFileUploadApi() {
        // The info provider is handed out as the upload API, so the same object must also
        // implement FileUploadApi.
        return infoProvider;
    }
}
