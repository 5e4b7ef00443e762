/*
 * Configures how EBS function entities plug into the generic connector-call base class: the entity
 * and operation type they map to, how an endpoint is picked, how their schemas are fetched, which
 * read-only properties are listed and which values they are searched by. The single
 * ConnectorCallInfoProvider given to the constructor serves both as the source for schema
 * downloads and as the file upload API, so both paths go through the same provider object.
 */
package org.alrania.integration.client.ui.connector.ebs.function;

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
import org.alrania.integration.client.ui.connector.ebs.function.wizard.EBSFunctionWizardFactory;
import org.alrania.integration.client.ui.connector.function.AbstractConnectorCallConfig;
import org.alrania.integration.client.ui.entity.wizard.TreeWidget;
import org.alrania.integration.data.connector.EBSEndpoint;
import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.connector.operation.EBSOperationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;

public final class EBSFunctionConfig extends AbstractConnectorCallConfig<EBSFunction, EBSEndpoint> {

    /**
     * Set once in the constructor and read by both getSchemaGenerator and getFileUploadApi.
     */
    private final ConnectorCallInfoProvider infoProvider;

    public EBSFunctionConfig(
            EBSFunctionWizardFactory functionWizardFactory,
            TreeMapperInfoProvider mapperInfoProvider,
            ConnectorCallInfoProvider infoProvider,
            MappingStructureFactory mappingStructureFactory) {
        // The shared operation type is cast to FunctionCallOperationType to fit the base
        // constructor; the search collector registered next makes program and catalog names
        // searchable.
        super(EntityType.EBSFunction, functionWizardFactory, mapperInfoProvider,
                mappingStructureFactory, (FunctionCallOperationType) EBSOperationType.TYPE);
        setSearchValuesCollector(new EBSFunctionSearchValues());
        this.infoProvider = infoProvider;
    }

    @Override
    protected final TreeWidget<EBSEndpoint> createEndpointSelector() {
        // The endpoint picker is a tree restricted to EBS endpoint entities, with null passed as
        // its last argument.
        return new TreeWidget<>(getProjectBrowser(), EntityType.EBSEndpoint, EBSEndpoint.class, null);
    }

    @Override
    protected Callable<Schemas> getSchemaGenerator(EBSFunction function) {
        // A Callable is returned instead of the schemas themselves, so the caller decides when and
        // where the download runs; the request names the function's endpoint, catalog and program
        // as one single-schema request.
        SchemaRequestData requestData = SchemaRequestData.singleSchemas(
                function.getEndpoint(), function.getCatalog(), function.getProgram());
        return new SchemasDownloader(infoProvider, requestData);
    }

    @Override
    protected List<? extends FunctionProperty> getProperties(
            EBSFunction function, RefreshFunctionJobFactory jobFactory) {
        List<FunctionProperty> properties = Lists.newArrayList();
        // A function without a catalog still gets a Catalog row, shown with an empty string, so
        // the list always has two entries; the program's name is read directly.
        properties.add(new ReadOnlyFunctionProperty(
                "Catalog", function.getCatalog() == null ? "" : function.getCatalog().getName()));
        properties.add(new ReadOnlyFunctionProperty(
                "Program", function.getProgram().getName()));
        return properties;
    }

    @Override
    protected FileUploadApi getFileUploadApi() {
        // The info provider is returned as the upload API, so uploads and schema downloads share
        // one provider.
        return infoProvider;
    }
}
