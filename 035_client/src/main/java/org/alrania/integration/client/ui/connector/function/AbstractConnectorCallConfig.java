/*
 * Builds the editor page and the page configuration for a connector call entity, leaving
 * subclasses to supply the endpoint selector, schema generator, function properties and file
 * upload service. createNewPage prepares an endpoint selector preset to the call's endpoint, a
 * structures panel and a mapping structure provider that shows waiting in that panel, then hands
 * them to a ConnectorCallPage. createPageConfig builds one refresh job factory from the managed
 * project's file store and transformation mapping cache. It passes that factory both to
 * getProperties and to the ConnectorCallPageConfig, so the properties and the page's refresh
 * action share one instance.
 */
package org.alrania.integration.client.ui.connector.function;

import java.util.List;
import java.util.concurrent.Callable;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.client.ui.connector.ConnectorCallStructuresPanel;
import org.alrania.integration.client.ui.connector.FunctionProperty;
import org.alrania.integration.client.ui.connector.MappingStructureProvider;
import org.alrania.integration.client.ui.connector.RefreshFunctionJobFactory;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.entity.wizard.TreeWidget;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.client.ui.interchange.entity.MappingStructureRefresher;
import org.alrania.integration.data.connector.AbstractConnectorCall;
import org.alrania.integration.data.connector.ConnectorCall;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;

/**
 * F is the connector call type and E its endpoint type, so the endpoint selector and the page
 * agree on the endpoint class.
 */
public abstract class AbstractConnectorCallConfig<
        F extends AbstractConnectorCall<E, ?>, E extends ConnectorEndpoint> extends AbstractEntityConfig {

    private final EntityWizardFactory wizardFactory;
    private final TreeMapperInfoProvider treeMapperInfoProvider;
    private final MappingStructureFactory mappingStructureFactory;
    /**
     * Passed unchanged to each ConnectorCallPageConfig, where it feeds the factory behind the
     * create-operation action.
     */
    private final FunctionCallOperationType<? super F, ?> operationType;

    public AbstractConnectorCallConfig(
            EntityType entityType,
            EntityWizardFactory wizardFactory,
            TreeMapperInfoProvider treeMapperInfoProvider,
            MappingStructureFactory mappingStructureFactory,
            FunctionCallOperationType<? super F,?> operationType) {
        super(entityType);
        this.wizardFactory = wizardFactory;
        this.treeMapperInfoProvider = treeMapperInfoProvider;
        this.mappingStructureFactory = mappingStructureFactory;
        this.operationType = operationType;
    }

    protected final IntegrationEntityPage createNewPage(IntegrationEntity object) {
        // The entity must be an AbstractConnectorCall; any other entity makes this cast throw
        // ClassCastException.
        AbstractConnectorCall<E,?> connectorCall = (AbstractConnectorCall<E, ?>) object;

        TreeWidget<E> endpointSelector = createEndpointSelector();
        // Preselects the call's current endpoint so the page opens showing it.
        endpointSelector.setSelectedEntity(connectorCall.getEndpoint());
        endpointSelector.setSelectorLabel("&Endpoint");

        ConnectorCallStructuresPanel structuresPanel = new ConnectorCallStructuresPanel(connectorCall);

        MappingStructureProvider mappingStructureProvider = createStructureProvider();
        // The provider reports waiting through the structures panel, so loading is shown where the
        // request and response trees appear.
        mappingStructureProvider.setWaitService(structuresPanel.asWaitService());

        return new ConnectorCallPage<F, E>(
                (F) object,
                endpointSelector,
                structuresPanel,
                mappingStructureProvider);
    }

    protected abstract TreeWidget<E> createEndpointSelector();

    /**
     * A new provider is made for each page, but the connector call mapping structure cache it
     * reads comes from the managed project.
     */
    private MappingStructureProvider createStructureProvider() {
        ManagedProject project = ProjectUtils.getManagedProject(getProject());
        InputAndOutputMappingTreeStructureCache cache = project.getConnectorCallMappingStructureCache();
        return new MappingStructureProvider(cache, treeMapperInfoProvider);
    }

    public final EntityWizardFactory getEntityWizardFactory() {
        return wizardFactory;
    }

    protected final PageConfig createPageConfig(
            ApplicationWindow window, IntegrationEntity integrationEntity, ProjectPersistor projectPersistor) {
        AbstractConnectorCall<?,?> connectorCall = (AbstractConnectorCall<?, ?>) integrationEntity;
        // This single factory goes both to getProperties and to the page config, which later gives
        // it the page refresher and wait service.
        RefreshFunctionJobFactory refreshJobFactory = createRefreshJobFactory();
        List<? extends FunctionProperty> properties = getProperties((F) connectorCall, refreshJobFactory);
        return new ConnectorCallPageConfig<F,E>(
                window, projectPersistor, getEntityFactory(), operationType, refreshJobFactory, properties);
    }

    private RefreshFunctionJobFactory createRefreshJobFactory() {
        ManagedProject project = ProjectUtils.getManagedProject(getProject());
        FileStore fileStore = project.getFileStore();
        MappingStructureRefresher mappingStructureRefresher =
                new MappingStructureRefresher(mappingStructureFactory);
        // The refresher uses the project's transformation mapping structure cache, not the
        // connector call cache that createStructureProvider reads.
        mappingStructureRefresher.setCache(project.getTransformationMappingStructureCache());
        return getRefreshFunctionJobFactory(fileStore, mappingStructureRefresher);
    }

    /**
     * Overridable hook; the default factory sends schema generation back to this config's abstract
     * getSchemaGenerator.
     */
    protected RefreshFunctionJobFactory getRefreshFunctionJobFactory(
            FileStore fileStore, MappingStructureRefresher refresher) {
        return new RefreshFunctionJobFactory(fileStore, getFileUploadApi(), refresher) {
            @Override
            public Callable<Schemas> getSchemaGenerator(ConnectorCall connectorCall) {
                // The cast to F is unchecked, so it only checks the call against the erased bound
                // AbstractConnectorCall.
                return AbstractConnectorCallConfig.this.getSchemaGenerator((F) connectorCall);
            }
        };
    }

    /**
     * Supplies the task that produces the request and response schemas when the refresh job
     * factory regenerates a call.
     */
    protected abstract Callable<Schemas> getSchemaGenerator(F function);

    /**
     * Each property receives the same refresh job factory that the page config wires to the page.
     */
    protected abstract List<? extends FunctionProperty> getProperties(
            F function, RefreshFunctionJobFactory refreshJobFactory);

    protected abstract FileUploadApi getFileUploadApi();
}
