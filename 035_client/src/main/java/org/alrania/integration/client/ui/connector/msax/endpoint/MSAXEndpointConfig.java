/*
 * Supplies the editor setup for the MSAXEndpoint entity type. The constructor registers
 * search-value collection and search-and-replace metadata, createPageConfig and createNewPage
 * build the page config and the page for an endpoint, and updateValueCache refills the shared
 * value cache from every MSAXEndpoint in a project. The test action and the cache are injected
 * through setters and read only when a page or config is created, so they must be set before that
 * to take effect.
 */
package org.alrania.integration.client.ui.connector.msax.endpoint;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.EndpointSearchValuesCollector;
import org.alrania.integration.client.ui.connector.TestConnectionAction;
import org.alrania.integration.client.ui.connector.msax.endpoint.page.MSAXEndpointPage;
import org.alrania.integration.client.ui.connector.msax.endpoint.page.MSAXEndpointPageConfig;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.data.connector.MSAXEndpoint;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;

public final class MSAXEndpointConfig extends AbstractEntityConfig {

  private TestConnectionAction testConnectionAction;
  /**
   * Starts as ValueCache.EMPTY so pages created before setValueCache still get a non-null cache;
   * afterwards the same instance is handed to every page created here.
   */
  private ValueCache<MSAXEndpoint> valueCache = ValueCache.EMPTY;

  public MSAXEndpointConfig() {
    super(EntityType.MSAXEndpoint);
    setSearchValuesCollector(new EndpointSearchValuesCollector());
    setSearchAndReplaceMetaData(new MSAXEndpointSearchAndReplaceProperties());
  }

  public void setTestConnectionAction(TestConnectionAction testConnectionAction) {
    this.testConnectionAction = testConnectionAction;
  }

  public void setValueCache(ValueCache<MSAXEndpoint> valueCache) {
    this.valueCache = valueCache;
  }

  protected PageConfig createPageConfig(
      ApplicationWindow window, IntegrationEntity object, ProjectPersistor persistor) {
    // The entity argument is not used; testConnectionAction may still be null here, and in that
    // case the page config installs no test action.
    return new MSAXEndpointPageConfig(window, persistor, testConnectionAction);
  }

  protected IntegrationEntityPage createNewPage(IntegrationEntity object) {
    return new MSAXEndpointPage((MSAXEndpoint) object, valueCache);
  }

  public void updateValueCache(IntegrationProject rootProject) {
    valueCache.update(rootProject.getAllEntitiesOfClass(MSAXEndpoint.class));
  }
}
