/*
 * Configures how SAP function entities plug into the shared connector-call configuration. The
 * constructor hands the entity type, wizard factory, mapping helpers and the SAP operation type to
 * the base class and installs the search-value collector. The base class then calls back for an
 * endpoint picker, a schema generator, the read-only property rows and the upload API. Schema
 * downloads and file uploads both go through the one info provider kept in the field.
 */
package org.alrania.integration.client.ui.connector.sap.function;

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
import org.alrania.integration.client.ui.connector.sap.function.wizard.SapFunctionWizardFactory;
import org.alrania.integration.client.ui.entity.wizard.TreeWidget;
import org.alrania.integration.data.connector.SapEndpoint;
import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.connector.operation.SapOperationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;

public final class SapFunctionConfig extends AbstractConnectorCallConfig<SapFunction, SapEndpoint> {

    /**
     * One provider serves two roles: getSchemaGenerator builds schema downloads from it, and
     * getFileUploadApi returns it, so it must also implement FileUploadApi.
     */
    private final ConnectorCallInfoProvider infoProvider;

    public SapFunctionConfig(SapFunctionWizardFactory wizardFactory,
            TreeMapperInfoProvider treeMapperInfoProvider,
            ConnectorCallInfoProvider infoProvider,
            MappingStructureFactory mappingStructureFactory) {

        // SapOperationType.TYPE is cast because the base constructor takes a
        // FunctionCallOperationType; if TYPE were not one, construction would throw a
        // ClassCastException.
        super(
                EntityType.SapFunction,
                wizardFactory,
                treeMapperInfoProvider,
                mappingStructureFactory,
                (FunctionCallOperationType) SapOperationType.TYPE);

        // Lets entity search match SAP functions by API function name and, when present, category
        // name.
        setSearchValuesCollector(new SapFunctionSearchValues());
        this.infoProvider = infoProvider;
    }

    @Override
    protected final TreeWidget<SapEndpoint> createEndpointSelector() {
        // The tree offers only SapEndpoint entities from the current project browser.
        return new TreeWidget<SapEndpoint>(getProjectBrowser(), EntityType.SapEndpoint, SapEndpoint.class, null);
    }

    @Override
    protected Callable<Schemas> getSchemaGenerator(SapFunction function) {
        // The request names exactly one schema set, identified by the function's endpoint,
        // function type, category and API function.
        SchemaRequestData requestData = SchemaRequestData.singleSchemas(
                function.getEndpoint(),
                function.getFunctionType(),
                function.getCategory(),
                function.getApiFunction());

        // The Callable is returned without being run, so the caller decides when the download
        // happens.
        return new SchemasDownloader(infoProvider, requestData);
    }

    @Override
    protected List<? extends FunctionProperty> getProperties(SapFunction function, RefreshFunctionJobFactory refreshFactory) {
        // Rows are added in the fixed order Type, Category, Function; for example, an IDOC
        // function yields three rows and any other type yields two.
        List<FunctionProperty> properties = Lists.newArrayList();
        SapFunction.FunctionType functionType = function.getFunctionType();

        properties.add(new ReadOnlyFunctionProperty("Type", functionType.toString()));

        // Only IDoc functions show a Category row; other types skip reading the category.
        if (functionType == SapFunction.FunctionType.IDOC) {
            properties.add(new ReadOnlyFunctionProperty("Category", function.getCategory().getName()));
        }

        properties.add(new ReadOnlyFunctionProperty("Function", function.getApiFunction().getName()));
        return properties;
    }

    @Override
    protected FileUploadApi getFileUploadApi() {
        // Uploads go through the same provider that schema downloads use.
        return infoProvider;
    }
}
