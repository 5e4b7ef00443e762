/*
 * Editor page for one AutoDesk endpoint that wraps it in a page model and builds its data panel on
 * demand. createDataPanel gives a new panel the window, the endpoint and the shared value cache.
 * It forwards the optional test connection action and binds the panel's properties to the page
 * model. The action must be set before the panel is created, or the panel will not show it.
 */
package org.alrania.integration.client.ui.connector.autodesk.endpoint.page;

import com.google.common.base.Optional;

import javax.swing.Action;

import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.data.connector.AutoDeskEndpoint;

public final class AutoDeskEndpointPage extends IntegrationEntityPage {

  private Optional<Action> testConnectionAction = Optional.absent();
  private final ValueCache<AutoDeskEndpoint> valueCache;

  public AutoDeskEndpointPage(AutoDeskEndpoint endpoint,
      ValueCache<AutoDeskEndpoint> valueCache) {

    super(new IntegrationEntityPageModel(endpoint));
    this.valueCache = valueCache;
  }

  @Override
  public AutoDeskEndpoint getObject() {
    // The page model is built from the AutoDeskEndpoint passed to the constructor, and this cast
    // relies on that.
    return (AutoDeskEndpoint) super.getObject();
  }

  @Override
  protected IntegrationEntityPanel createDataPanel() {
    AutoDeskEndpointPanel panel = new AutoDeskEndpointPanel(getWindow(), getObject(),
        valueCache);

    if (testConnectionAction.isPresent()) {
      panel.setTestConnectionAction(testConnectionAction.get());
    }

    getPageModel().bindProperties(panel.getBoundProperties());
    return panel;
  }

  public void setTestConnectionAction(Action action) {
    testConnectionAction = Optional.of(action);
  }
}
