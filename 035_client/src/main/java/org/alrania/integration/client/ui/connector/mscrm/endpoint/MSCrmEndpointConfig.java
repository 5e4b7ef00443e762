/*
 * Adapts MSCrmEndpoint entities to the editor framework by building their pages, page
 * configuration and search-and-replace metadata. The test-connection action and value cache are
 * injected through setters and handed on to every page or page configuration built afterwards.
 * updateValueCache refreshes the shared cache from a whole project, so autocompletion on these
 * pages can offer values already used by other endpoints.
 */
package org.alrania.integration.client.ui.connector.mscrm.endpoint;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.TestConnectionAction;
import org.alrania.integration.client.ui.connector.mscrm.endpoint.page.MSCrmEndpointPage;
import org.alrania.integration.client.ui.connector.mscrm.endpoint.page.MSCrmEndpointPageConfig;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;

public final class MSCrmEndpointConfig extends AbstractEntityConfig {
    private TestConnectionAction testConnectionAction;
    /**
     * Starts as ValueCache.EMPTY, so pages built before setValueCache is called get that cache
     * instead of null.
     */
    private ValueCache<MSCrmEndpoint> valueCache = ValueCache.EMPTY;

    public MSCrmEndpointConfig() {
        super(EntityType.MSCrmEndpoint);
        setSearchAndReplaceMetaData(new MSCrmEndpointSearchAndReplaceProperties());
    }

    public void setTestConnectionAction(TestConnectionAction testConnectionAction) {
        this.testConnectionAction = testConnectionAction;
    }

    public void setValueCache(ValueCache<MSCrmEndpoint> valueCache) {
        this.valueCache = valueCache;
    }

    @Override
    protected PageConfig createPageConfig(ApplicationWindow window, IntegrationEntity object, ProjectPersistor persistor) {
        // testConnectionAction stays null unless setTestConnectionAction was called;
        // MSCrmEndpointPageConfig checks for null and then adds no test button or command.
        return new MSCrmEndpointPageConfig(window, persistor, testConnectionAction);
    }

    @Override
    protected IntegrationEntityPage createNewPage(IntegrationEntity object) {
        // The entity is cast without a check, so this config must only be asked for pages of
        // MSCrmEndpoint entities.
        return new MSCrmEndpointPage((MSCrmEndpoint) object, valueCache);
    }

    public void updateValueCache(IntegrationProject project) {
        valueCache.update(project.getAllEntitiesOfClass(MSCrmEndpoint.class));
    }
}
