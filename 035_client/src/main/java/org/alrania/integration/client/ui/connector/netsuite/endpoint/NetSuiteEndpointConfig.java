/*
 * Sets up the editor for NetSuite endpoint entities: it supplies the page and its configuration,
 * registers search-and-replace properties and a save-consequence factory that reacts to WSDL
 * version changes, and builds on demand the job factory that refreshes dependent NetSuite
 * functions. The test-connection action and value cache arrive through setters after construction,
 * so set them before pages are created. Otherwise the page config receives a null action and pages
 * receive the initial empty cache.
 */
package org.alrania.integration.client.ui.connector.netsuite.endpoint;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.connector.TestConnectionAction;
import org.alrania.integration.client.ui.connector.netsuite.endpoint.page.NetSuiteEndpointPage;
import org.alrania.integration.client.ui.connector.netsuite.endpoint.page.NetSuiteEndpointPageConfig;
import org.alrania.integration.client.ui.connector.netsuite.function.RefreshNetSuiteFunctionJobFactory;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteSearchObjectSavedSearchLookup;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequenceFactory;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.client.ui.interchange.entity.MappingStructureRefresher;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;

public final class NetSuiteEndpointConfig extends AbstractEntityConfig {

    /**
     * None of these lookups are used by the page itself; each is passed unchanged to the refresh
     * job factory built in generateRefreshJobFactory.
     */
    private final NetSuiteDefinitionQueryBuilderLookup searchDefLookup;
    private final NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup;
    private final NetSuiteSearchObjectSavedSearchLookup savedSearchLookup;
    private final NetSuiteDefinitionDesignLookup defLookup;
    private final NetSuiteCustomFieldsDesignLookup cfLookup;
    private final ConnectorCallInfoProvider infoProvider;

    /**
     * Stays null until setTestConnectionAction is called; createPageConfig passes whatever is
     * stored here to the page config.
     */
    private TestConnectionAction testConnectionAction;

    private final MappingStructureFactory mappingStructureFactory;
    /**
     * Left null by the constructor and built on the first getRefreshJobFactory call, because
     * building it reads the project through getProject().
     */
    private RefreshNetSuiteFunctionJobFactory refreshFunctionJobFactory;
    /**
     * Starts as ValueCache.EMPTY rather than null, so createNewPage and updateValueCache work
     * without a null check before setValueCache is called.
     */
    private ValueCache<NetSuiteEndpoint> valueCache = ValueCache.EMPTY;
    
    public NetSuiteEndpointConfig(
            final ConnectorCallInfoProvider infoProvider,
            final MappingStructureFactory mappingStructureFactory,
            final NetSuiteDefinitionQueryBuilderLookup searchDefLookup,
            final NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup,
            final NetSuiteSearchObjectSavedSearchLookup savedSearchLookup,
            final NetSuiteDefinitionDesignLookup defLookup,
            final NetSuiteCustomFieldsDesignLookup cfLookup) {

    	super(EntityType.NetSuiteEndpoint);
        this.searchDefLookup    = searchDefLookup;
        this.customFieldsLookup = customFieldsLookup;
        this.savedSearchLookup  = savedSearchLookup;
        this.infoProvider       = infoProvider;
        this.defLookup          = defLookup;
        this.cfLookup           = cfLookup;
        this.mappingStructureFactory = mappingStructureFactory;
        this.refreshFunctionJobFactory = null;

        setSearchAndReplaceMetaData(new NetSuiteEndpointSearchAndReplaceProperties());
        
		   // The one factory registered here lets each save be checked for a WSDL version change
		   // that requires refreshing dependent functions.
		   List<SaveConsequenceFactory> factories = Lists.newArrayList();
		   factories.add(new NetSuiteVersionChangeSaveConseqenceFactory(this));
	       setSaveConsequenceFactories(factories);
    }

    public void setTestConnectionAction(TestConnectionAction action) {
        this.testConnectionAction = action;
    }
    
    public void setValueCache(ValueCache<NetSuiteEndpoint> valueCache) {
        this.valueCache = valueCache;
    }

    @Override
    protected PageConfig createPageConfig(ApplicationWindow window, IntegrationEntity entity, ProjectPersistor persistor) {
       // Each page config gets its own save-consequence factory; it fetches the shared refresh job
       // factory from this config on first use.
       NetSuiteVersionChangeSaveConseqenceFactory saveFactory = new NetSuiteVersionChangeSaveConseqenceFactory(this);
       return new NetSuiteEndpointPageConfig(window,persistor,testConnectionAction,saveFactory);
    }

    @Override
    protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
        // The cast throws ClassCastException for any entity that is not a NetSuiteEndpoint. The
        // page keeps the cache held at this moment, so a later setValueCache call does not reach
        // pages already created.
        return new NetSuiteEndpointPage((NetSuiteEndpoint)entity, valueCache);
    }
    
    /**
     * Passes all NetSuiteEndpoint entities of the given project to the cache currently held, which
     * is the instance createNewPage gives to pages until setValueCache replaces it.
     */
    public void updateValueCache(IntegrationProject project) {
        valueCache.update(project.getAllEntitiesOfClass(NetSuiteEndpoint.class));
    }
    
    /**
     * Every call after the first returns the same instance. The first call needs getProject() to
     * resolve to a managed project, because the build reads that project's file store and mapping
     * structure cache.
     */
    public RefreshNetSuiteFunctionJobFactory getRefreshJobFactory() {
        if (refreshFunctionJobFactory == null) {
            refreshFunctionJobFactory = generateRefreshJobFactory();
        }
        return refreshFunctionJobFactory;
    }
    
    private RefreshNetSuiteFunctionJobFactory generateRefreshJobFactory() {
        ManagedProject project = ProjectUtils.getManagedProject(getProject());
        FileStore fileStore = project.getFileStore();
        // The refresher is pointed at the project's transformation mapping structure cache rather
        // than keeping its own.
        MappingStructureRefresher mappingStructureRefresher = 
                new MappingStructureRefresher(mappingStructureFactory);
        mappingStructureRefresher.setCache(project.getTransformationMappingStructureCache());
        
        return new RefreshNetSuiteFunctionJobFactory(
                fileStore, getFileUploadApi(), mappingStructureRefresher,
                searchDefLookup, customFieldsLookup, savedSearchLookup, 
                defLookup, cfLookup,infoProvider);
    }

    /**
     * The call-info provider doubles as the upload API, so the refresh job factory receives the
     * same object twice.
     */
    private final FileUploadApi getFileUploadApi() {
        return infoProvider;
    }
}
