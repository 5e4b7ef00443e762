/*
 * Builds the editing pages for EBS endpoint entities and keeps them supplied with shared objects.
 * The constructor registers the entity type and its search-and-replace metadata. createPageConfig
 * and createNewPage then hand the stored test-connection action and value cache to each new page
 * config and page. updateValueCache refreshes that cache from a project. Both setters should run
 * before pages are created, because the factory methods read the fields when they build a page.
 */
package org.alrania.integration.client.ui.connector.ebs.endpoint;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.TestConnectionAction;
import org.alrania.integration.client.ui.connector.ebs.endpoint.page.EBSEndpointPage;
import org.alrania.integration.client.ui.connector.ebs.endpoint.page.EBSEndpointPageConfig;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.data.connector.EBSEndpoint;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;

public final class EBSEndpointConfig extends AbstractEntityConfig {
 
    private TestConnectionAction testConnectionAction;
    
    /**
     * Defaults to ValueCache.EMPTY, so createNewPage and updateValueCache still have a cache
     * object when setValueCache is never called.
     */
    private ValueCache<EBSEndpoint> valueCache = ValueCache.EMPTY;
    
    public EBSEndpointConfig() {
        super(EntityType.EBSEndpoint);
        setSearchAndReplaceMetaData(new EBSEndpointSearchAndReplaceProperties());
    }

    public void setTestConnectionAction(TestConnectionAction testConnectionAction) {
        this.testConnectionAction = testConnectionAction;
    }
    
    public void setValueCache(ValueCache<EBSEndpoint> valueCache) {
        this.valueCache = valueCache;
    }
 

    @Override
    protected PageConfig createPageConfig(ApplicationWindow applicationWindow,
            IntegrationEntity integrationEntity, ProjectPersistor projectPersistor) {
        // The action is null if setTestConnectionAction was never called; EBSEndpointPageConfig
        // checks for null and then adds no test controls.
        return new EBSEndpointPageConfig(applicationWindow, projectPersistor, testConnectionAction);
    }

    @Override
    protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
        // The cast throws ClassCastException for any entity that is not an EBSEndpoint.
        return new EBSEndpointPage((EBSEndpoint) entity, valueCache);
    }
    
    public void updateValueCache(IntegrationProject project) {
        // Feeds every EBSEndpoint in the project into the cache that the autocompletion histories
        // of the pages read from.
        valueCache.update(project.getAllEntitiesOfClass(EBSEndpoint.class));
    }

}
