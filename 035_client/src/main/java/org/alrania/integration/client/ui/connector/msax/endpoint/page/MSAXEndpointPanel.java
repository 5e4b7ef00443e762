/*
 * Shows and edits the connection parameters of one MSAXEndpoint. The constructor loads the
 * endpoint's parameters into an MSAXEndpointParametersPanel extended with
 * AdditionalMSAXParamsPanel, registers it as a change source and installs auto-completion from the
 * value cache. display builds a titled toolbar around it, with a test button if an action was set,
 * and applyOtherPropertiesThanTheName writes the edited parameters back to the endpoint and
 * updates the cache.
 */
package org.alrania.integration.client.ui.connector.msax.endpoint.page;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.Collections;

import javax.swing.Action;
import javax.swing.JPanel;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.connector.MSAXEndpoint;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.TitledToolbar;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class MSAXEndpointPanel extends IntegrationEntityPanel {

  private Optional<Action> testConnection = Optional.absent();
  private final MSAXEndpointParametersPanel parametersPanel = new MSAXEndpointParametersPanel();
  private final ValueCache<MSAXEndpoint> valueCache;

  public MSAXEndpointPanel(
      ApplicationWindow window, MSAXEndpoint msaxEndpoint, ValueCache<MSAXEndpoint> valueCache) {

    super(window, msaxEndpoint);
    this.valueCache = valueCache;
    // The additional panel is attached before the parameters are loaded and before change sources
    // and auto-completion are set up, so those later calls run with it in place.
    parametersPanel.setAdditionalParametersPanel(new AdditionalMSAXParamsPanel());
    EndpointParameters parameters = msaxEndpoint.getConnectionParameters();
    parametersPanel.setParameters(parameters);
    parametersPanel.registerAsChangeSource(this);
    parametersPanel.installAutoCompletion(valueCache);
  }

  public void setTestConnectionAction(Action testConnectionAction) {
    this.testConnection = Optional.of(testConnectionAction);
  }

  @Override
  public void display() {
    super.display();
    // The layout is built on each display, so setTestConnectionAction must be called before
    // display for the button to appear.
    doLayout();
  }

  private void doLayout() {
    JPanel contentPane = InvisiblePanel.of(parametersPanel);
    // Non-opaque components let the toolbar's background show through the parameter fields; the
    // helper skips components it treats as defaults.
    UiUtils.setOpaqueRecursivelySkipDefaults(contentPane, false);
    TitledToolbar toolbar = new TitledToolbar(contentPane, "Connection Parameters");
    StyleSheet.configureTitledToolbar(toolbar);
    if (testConnection.isPresent()) {
      toolbar.addButton(new KongaButton(testConnection.get()).setUseSmallActionIcon(true));
    }
    IntegrationDataPanel.Layout defaultLayout = getDefaultLayout();
    defaultLayout.add(toolbar);
    defaultLayout.glue();
  }

  protected void applyOtherPropertiesThanTheName() throws IntegrationDataPanelException {
    MSAXEndpoint msaxEndpoint = (MSAXEndpoint) getDisplayedObject();
    msaxEndpoint.setConnectionParameters(parametersPanel.getEndpointParameters());
    // Only this endpoint is passed to the cache, so auto-completion sees its new values without
    // rescanning the project.
    valueCache.update(Collections.singleton(msaxEndpoint));
  }

  public ImmutableList<BoundProperty> getBoundProperties() {
    return parametersPanel.getBoundProperties();
  }

  @Override
  public void dispose() {
    super.dispose();
    parametersPanel.dispose();
  }
}
