/*
 * Configures the query entity type on top of the shared CRM function config. It keeps an object
 * lookup factory and a file upload API. It supplies a schema generator built from the lookup
 * factory for a given query, adds the query XML to the search values, and extends the inherited
 * property list with one property for editing the query XML.
 */
package org.alrania.integration.client.ui.connector.mscrm.query;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.Callable;

import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.client.ui.connector.FunctionProperty;
import org.alrania.integration.client.ui.connector.RefreshFunctionJobFactory;
import org.alrania.integration.client.ui.connector.mscrm.MSCrmObjectLookupFactory;
import org.alrania.integration.client.ui.connector.mscrm.function.AbstractMSCrmFunctionConfig;
import org.alrania.integration.client.ui.connector.mscrm.query.wizard.MSCrmQueryWizardFactory;
import org.alrania.integration.data.connector.MSCrmQuery;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;

public final class MSCrmQueryConfig extends AbstractMSCrmFunctionConfig<MSCrmQuery> {
    private final MSCrmObjectLookupFactory objectLookupFactory;
    private final FileUploadApi fileUploadApi;

    public MSCrmQueryConfig(
            MSCrmQueryWizardFactory wizardFactory,
            TreeMapperInfoProvider treeMapperInfoProvider,
            MappingStructureFactory mappingStructureFactory,
            MSCrmObjectLookupFactory objectLookupFactory,
            FileUploadApi fileUploadApi) {
        super(EntityType.MSCrmQuery,
              wizardFactory,
              treeMapperInfoProvider,
              mappingStructureFactory);

        this.objectLookupFactory = objectLookupFactory;
        this.fileUploadApi = fileUploadApi;

        // Set here so that searches over query entities also match text inside the query XML.
        setSearchValuesCollector(new MSCrmQuerySearchValues());
    }

    @Override
    protected Callable<Schemas> getSchemaGenerator(MSCrmQuery entity) {
        // A new generator is created on each call and bound to the one query entity passed in.
        return new SchemaGenerator(objectLookupFactory, entity);
    }

    @Override
    protected FileUploadApi getFileUploadApi() {
        return fileUploadApi;
    }

    @Override
    protected List<? extends FunctionProperty> getProperties(
            MSCrmQuery entity,
            RefreshFunctionJobFactory schemaGenerator) {
        // Copies the inherited properties into a new list before appending, so the superclass's
        // list is never changed and the query XML property always comes last.
        List<FunctionProperty> properties =
            Lists.<FunctionProperty>newArrayList(super.getProperties(entity, schemaGenerator));
        // The property gets the same lookup factory that schema generation uses, along with the
        // refresh job factory passed in.
        properties.add(new QueryXmlProperty(entity, objectLookupFactory, schemaGenerator));
        return properties;
    }
}
