/*
 * Page for one MSAXEndpoint whose data panel is an MSAXEndpointPanel sharing the page's value
 * cache. An optional test-connection action, if set before createDataPanel runs, is passed on to
 * the panel, and the panel's bound properties are registered with the page model.
 */
package org.alrania.integration.client.ui.connector.msax.endpoint.page;

import com.google.common.base.Optional;

import javax.swing.Action;

import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.data.connector.MSAXEndpoint;

public final class MSAXEndpointPage extends IntegrationEntityPage {

  /**
   * Absent until setTestConnectionAction is called; while absent, the panel gets no test button.
   */
  private Optional<Action> testConnectionAction = Optional.absent();
  private final ValueCache<MSAXEndpoint> valueCache;

  public MSAXEndpointPage(MSAXEndpoint msaxEndpoint, ValueCache<MSAXEndpoint> valueCache) {
    super(new IntegrationEntityPageModel(msaxEndpoint));
    this.valueCache = valueCache;
  }

  @Override
  public MSAXEndpoint getObject() {
    return (MSAXEndpoint) super.getObject();
  }

  protected IntegrationEntityPanel createDataPanel() {
    MSAXEndpointPanel panel = new MSAXEndpointPanel(getWindow(), getObject(), valueCache);
    if (testConnectionAction.isPresent()) {
      panel.setTestConnectionAction(testConnectionAction.get());
    }
    // Registers the panel's bound properties with the page model each time a data panel is
    // created.
    getPageModel().bindProperties(panel.getBoundProperties());
    return panel;
  }

  public void setTestConnectionAction(Action testConnectionAction) {
    this.testConnectionAction = Optional.of(testConnectionAction);
  }
}
