/*
 * Data panel that edits an AutoDesk endpoint's connection parameters through an embedded
 * parameters panel. The constructor loads the endpoint's parameters with no port field, registers
 * this panel as the change source and wires auto-completion from the value cache. display adds a
 * titled Connection Parameters box to the default layout, with a test connection button if one was
 * set. Applying edits writes the parameters back to the endpoint and pushes that endpoint into the
 * value cache. dispose releases the parameters panel after the superclass.
 */
package org.alrania.integration.client.ui.connector.autodesk.endpoint.page;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.Collections;

import javax.swing.Action;
import javax.swing.JPanel;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.EndpointParametersPanel;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.connector.AutoDeskEndpoint;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.TitledToolbar;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class AutoDeskEndpointPanel extends IntegrationEntityPanel {

  private Optional<Action> testConnection = Optional.absent();
  private final EndpointParametersPanel parametersPanel = new EndpointParametersPanel();
  private final ValueCache<AutoDeskEndpoint> valueCache;

  public AutoDeskEndpointPanel(ApplicationWindow window,
      final AutoDeskEndpoint endpoint, ValueCache<AutoDeskEndpoint> valueCache) {
    super(window, endpoint);
    this.valueCache = valueCache;

    // The port field is hidden, so the endpoint's parameters are edited without a port.
    parametersPanel.setIncludePortField(false);
    EndpointParameters connectionParameters = endpoint.getConnectionParameters();
    parametersPanel.setParameters(connectionParameters);
    parametersPanel.registerAsChangeSource(this);
    parametersPanel.installAutoCompletion(valueCache);
  }

  public void setTestConnectionAction(Action action) {
    testConnection = Optional.of(action);
  }

  @Override
  public void display() {
    super.display();
    // doLayout runs after super.display(), adding the parameters box to the default layout each
    // time display is called.
    doLayout();
  }

  private void doLayout() {
    JPanel panel = InvisiblePanel.of(parametersPanel);
    UiUtils.setOpaqueRecursivelySkipDefaults(panel, false);

    TitledToolbar parametersBox = new TitledToolbar(panel, "Connection Parameters");
    StyleSheet.configureTitledToolbar(parametersBox);

    if (testConnection.isPresent()) {
      parametersBox.addButton(new KongaButton(testConnection.get()).setUseSmallActionIcon(true));
    }

    IntegrationDataPanel.Layout defaultLayout = getDefaultLayout();
    defaultLayout.add(parametersBox);
    defaultLayout.glue();
  }

  @Override
  protected void applyOtherPropertiesThanTheName() throws IntegrationDataPanelException {
    AutoDeskEndpoint endpoint = (AutoDeskEndpoint) getDisplayedObject();
    endpoint.setConnectionParameters(parametersPanel.getEndpointParameters());
    // Only this endpoint is passed to the cache, unlike the project-wide update in the endpoint
    // config.
    valueCache.update(Collections.singleton(endpoint));
  }

  public ImmutableList<BoundProperty> getBoundProperties() {
    // These are the properties that the page binds to its model in createDataPanel.
    return parametersPanel.getBoundProperties();
  }

  @Override
  public void dispose() {
    super.dispose();

    parametersPanel.dispose();
  }
}
