/*
 * Entity configuration for AutoDesk endpoints that builds their editor page and its page
 * configuration. A test connection action and a value cache are injected through setters and then
 * handed on: the action to each new page configuration, and the cache to each new page.
 * updateValueCache refreshes the cache from every AutoDesk endpoint in a project. Call the setters
 * before pages are created, because each page and configuration captures the value current at
 * creation.
 */
package org.alrania.integration.client.ui.connector.autodesk.endpoint;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.EndpointSearchAndReplaceMetaData;
import org.alrania.integration.client.ui.connector.TestConnectionAction;
import org.alrania.integration.client.ui.connector.autodesk.endpoint.page.AutoDeskEndpointPage;
import org.alrania.integration.client.ui.connector.autodesk.endpoint.page.AutoDeskEndpointPageConfig;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.data.connector.AutoDeskEndpoint;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;

public final class AutoDeskEndpointConfig extends AbstractEntityConfig {

  private TestConnectionAction testConnectionAction;
  /**
   * Starts as ValueCache.EMPTY, so pages built before setValueCache still receive a non-null
   * cache.
   */
  private ValueCache<AutoDeskEndpoint> valueCache = ValueCache.EMPTY;

  public AutoDeskEndpointConfig() {
    super(EntityType.AutoDeskEndpoint);
    setSearchAndReplaceMetaData(new EndpointSearchAndReplaceMetaData());
  }

  public void setTestConnectionAction(TestConnectionAction action) {
    testConnectionAction = action;
  }

  public void setValueCache(ValueCache<AutoDeskEndpoint> valueCache) {
    this.valueCache = valueCache;
  }

  @Override
  protected PageConfig createPageConfig(ApplicationWindow window, IntegrationEntity object,
      ProjectPersistor persistor) {

    // The action is null here if setTestConnectionAction was never called; the page configuration
    // then installs no test controls.
    return new AutoDeskEndpointPageConfig(window, persistor,
        testConnectionAction);
  }

  @Override
  protected IntegrationEntityPage createNewPage(IntegrationEntity object) {
    AutoDeskEndpoint endpoint = (AutoDeskEndpoint) object;
    return new AutoDeskEndpointPage(endpoint, valueCache);
  }

  public void updateValueCache(IntegrationProject project) {
    valueCache.update(project.getAllEntitiesOfClass(AutoDeskEndpoint.class));
  }
}
