/*
 * Data panel that edits an MSCrmEndpoint's connection parameters. The constructor fills an
 * EndpointParametersPanel, extended with the MS CRM fields, from the endpoint's current
 * parameters, registers it for change notifications and adds autocompletion from the value cache.
 * display lays the parameters out in a titled toolbar, with a test button if an action was set
 * beforehand. When changes are applied, the edited parameters are written back to the endpoint and
 * the cache is updated with that endpoint.
 */
package org.alrania.integration.client.ui.connector.mscrm.endpoint.page;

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
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.TitledToolbar;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class MSCrmEndpointPanel extends IntegrationEntityPanel {
    private Optional<Action> testConnection = Optional.absent();
    private final EndpointParametersPanel parametersPanel = new EndpointParametersPanel("Discovery Service &URL");
    private final ValueCache<MSCrmEndpoint> valueCache;

    public MSCrmEndpointPanel(ApplicationWindow window, MSCrmEndpoint mscrmEndPoint, ValueCache<MSCrmEndpoint> valueCache) {
        super(window, mscrmEndPoint);
        this.valueCache = valueCache;
        // The additional panel has to be attached before setParameters runs, so the MS CRM fields
        // are filled along with the URL.
        this.parametersPanel.setAdditionalParametersPanel(new AdditionalMSCrmParamsPanel());
        this.parametersPanel.setIncludePortField(false);
        EndpointParameters ep = mscrmEndPoint.getConnectionParameters();
        parametersPanel.setParameters(ep);
        // Registering this panel as the target means edits to any parameter field reach this
        // panel's change handling.
        parametersPanel.registerAsChangeSource(this);
        parametersPanel.installAutoCompletion(valueCache);
    }

    public void setTestConnectionAction(Action action) {
        this.testConnection = Optional.of(action);
    }

    @Override
    public void display() {
        super.display();
        // Layout runs on every display call, after the superclass display.
        doLayout();
    }

    private void doLayout() {
        // The parameters panel is made non-opaque, so the toolbar's own background shows through.
        JPanel invPanel = InvisiblePanel.of(parametersPanel);
        UiUtils.setOpaqueRecursivelySkipDefaults(invPanel, false);
        TitledToolbar toolbar = new TitledToolbar(invPanel, "Connection Parameters");

        StyleSheet.configureTitledToolbar(toolbar);
        // Only an action set before display adds the button; setting one later has no effect on a
        // toolbar already built.
        if (testConnection.isPresent()) {
            toolbar.addButton(new KongaButton(testConnection.get()).setUseSmallActionIcon(true));
        }
        IntegrationDataPanel.Layout layout = getDefaultLayout();
        layout.add(toolbar);
        layout.glue();
    }

    @Override
    protected void applyOtherPropertiesThanTheName() throws IntegrationDataPanelException {
        MSCrmEndpoint mscrmEndPoint = (MSCrmEndpoint) getDisplayedObject();
        // Replaces the whole parameter set on the object currently displayed with the values read
        // from the fields.
        mscrmEndPoint.setConnectionParameters(parametersPanel.getEndpointParameters());
        // Putting the updated endpoint into the cache lets other endpoint pages suggest its
        // organization name and domain.
        valueCache.update(Collections.singleton(mscrmEndPoint));
    }

    public ImmutableList<BoundProperty> getBoundProperties() {
        return parametersPanel.getBoundProperties();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The parameters panel is disposed after the superclass, which releases whatever it
        // registered, such as the autocompletion.
        parametersPanel.dispose();
    }

}
