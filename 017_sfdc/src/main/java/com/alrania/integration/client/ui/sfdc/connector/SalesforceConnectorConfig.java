/*
 * Configures how Salesforce connector entities are searched and edited. The constructor installs
 * the search-value collector and the search-and-replace metadata. Each page config is built from
 * the test action and value cache held at that moment, so setTestConnectionAction and
 * setValueCache must be called before pages are opened for them to take effect. updateValueCache
 * refills the cache from every SalesforceConnector in a project.
 */
package com.alrania.integration.client.ui.sfdc.connector;

import com.alrania.integration.client.ui.sfdc.connector.page.SalesforceConnectorPage;
import com.alrania.integration.client.ui.sfdc.connector.page.SalesforceConnectorPageConfig;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;

public final class SalesforceConnectorConfig extends AbstractEntityConfig {
    private ApplicationAction testConnectionAction;
    /**
     * Starts as ValueCache.EMPTY, so updateValueCache has a cache to call even before
     * setValueCache. testConnectionAction has no default and stays null until set.
     */
    private ValueCache<SalesforceConnector> valueCache = ValueCache.EMPTY;

    public SalesforceConnectorConfig() {
        super(EntityType.SalesforceConnector);

        setSearchValuesCollector(new ConnectorSearchValuesCollector());
        setSearchAndReplaceMetaData(new ConnectorSearchAndReplaceProperties());
    }

    public void setTestConnectionAction(ApplicationAction testConnectionAction) {
        this.testConnectionAction = testConnectionAction;
    }

    @Override
    protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
        return new SalesforceConnectorPage((SalesforceConnector) entity);
    }
    @Override
    protected PageConfig createPageConfig(ApplicationWindow window, IntegrationEntity entity,
            ProjectPersistor persistor) {
        SalesforceConnectorPageConfig config = new SalesforceConnectorPageConfig(window,
                persistor);
        // The name field is left off, in step with includeName returning false in
        // ConnectorSearchAndReplaceProperties.
        config.setIncludeNameField(false);
        config.setTestAction(testConnectionAction);
        config.setCache(valueCache);
        return config;
    }

    public void setValueCache(ValueCache<SalesforceConnector> valueCache) {
        this.valueCache = valueCache;
    }

    public void updateValueCache(IntegrationProject project) {
        // Hands the project's full list of SalesforceConnector entities to whichever cache is
        // current.
        valueCache.update(project.getAllEntitiesOfClass(SalesforceConnector.class));
    }

}
