/*
 * Edits the connection parameters of one EBS endpoint. The constructor fills a parameters panel
 * from the endpoint, without a port field and with the Connect URL panel, then registers it for
 * change tracking and installs autocompletion. display lays the panel out inside a titled toolbar,
 * with the test button if an action was set. applyOtherPropertiesThanTheName writes the edited
 * values back to the endpoint and pushes the endpoint into the shared value cache.
 */
package org.alrania.integration.client.ui.connector.ebs.endpoint.page;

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
import org.alrania.integration.data.connector.EBSEndpoint;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.TitledToolbar;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class EBSEndpointPanel extends IntegrationEntityPanel {
    
    private Optional<Action> testConnection = Optional.absent();

    private final EBSEndpointParametersPanel parametersPanel = new EBSEndpointParametersPanel();

    private final ValueCache<EBSEndpoint> valueCache;
    
    public EBSEndpointPanel(ApplicationWindow applicationWindow, 
            EBSEndpoint ebsEndpoint, ValueCache<EBSEndpoint> valueCache) {
        super(applicationWindow, ebsEndpoint);
        this.valueCache = valueCache;
        // Must come before setParameters, registerAsChangeSource and installAutoCompletion, which
        // delegate to the additional panel; set later, the Connect URL field would be missed by
        // all three.
        parametersPanel.setAdditionalParametersPanel(new AdditionalEBSParamsPanel());       
        // Without the port field, getPort returns Port.DEFAULT and skips port validation.
        parametersPanel.setIncludePortField(false);

        // May be null, in which case setParameters fills empty fields and the default connect URL.
        EndpointParameters parameters = ebsEndpoint.getConnectionParameters();
        parametersPanel.setParameters(parameters);
        parametersPanel.registerAsChangeSource(this);
        // The completers stay held by parametersPanel until dispose.
        parametersPanel.installAutoCompletion(valueCache);
    }
    
    public void setTestConnectionAction(Action testConnectionAction) {
        this.testConnection = Optional.of(testConnectionAction);
    }
    
    @Override
    public void display() {
        super.display();
        // Layout is built here rather than in the constructor, so an action set by EBSEndpointPage
        // after construction still gets its button.
        doLayout();
    }
    
    private void doLayout() {
        JPanel innerPanel = InvisiblePanel.of(parametersPanel);
        // Turns opacity off for the nested components so they do not paint their own backgrounds
        // inside the titled toolbar.
        UiUtils.setOpaqueRecursivelySkipDefaults(innerPanel, false);
        TitledToolbar titledToolbar = new TitledToolbar(innerPanel, "Connection Parameters");
        StyleSheet.configureTitledToolbar(titledToolbar);

        if (testConnection.isPresent()) {
            titledToolbar.addButton(new KongaButton(testConnection.get()).setUseSmallActionIcon(true));
        }

        IntegrationDataPanel.Layout layout = getDefaultLayout();
        layout.add(titledToolbar);
        layout.glue();
    }

    @Override
    protected void applyOtherPropertiesThanTheName() throws IntegrationDataPanelException {
        EBSEndpoint endpoint = (EBSEndpoint) getDisplayedObject();
        // getEndpointParameters throws when the user name is empty or the port is invalid; the
        // endpoint and cache are then left unchanged.
        endpoint.setConnectionParameters(parametersPanel.getEndpointParameters());
        // Puts this endpoint's new values into the cache so autocompletion can offer them.
        valueCache.update(Collections.singleton(endpoint));
    }

    public ImmutableList<BoundProperty> getBoundProperties() {
        return parametersPanel.getBoundProperties();
    }
    
    @Override
    public void dispose() {
        super.dispose();
        // Releases the autocompleters that the constructor installed.
        parametersPanel.dispose();
    }
}
