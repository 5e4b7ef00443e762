/*
 * Shows one EBS endpoint as a page. The endpoint is wrapped in a page model. When the page asks
 * for its data panel, an EBSEndpointPanel is built, the optional test-connection action is handed
 * on and the panel's properties are bound to the page model. setTestConnectionAction must run
 * before createDataPanel, because the action is only read there.
 */
package org.alrania.integration.client.ui.connector.ebs.endpoint.page;

import com.google.common.base.Optional;

import javax.swing.Action;

import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.data.connector.EBSEndpoint;

public final class EBSEndpointPage extends IntegrationEntityPage {

    /**
     * Stays absent unless EBSEndpointPageConfig installs an action; the panel then shows no test
     * button.
     */
    private Optional<Action> testConnectionAction = Optional.absent();
    
    private final ValueCache<EBSEndpoint> valueCache;
    
    public EBSEndpointPage(EBSEndpoint endpoint, ValueCache<EBSEndpoint> valueCache) {
        super(new IntegrationEntityPageModel(endpoint));
        this.valueCache = valueCache;
    }

    public EBSEndpoint getObject() {
        // The model was built from an EBSEndpoint in the constructor, so this cast holds.
        return (EBSEndpoint) super.getObject();
    }
    
    @Override
    protected IntegrationEntityPanel createDataPanel() {
        EBSEndpointPanel panel = new EBSEndpointPanel(getWindow(), getObject(), valueCache);
        if (testConnectionAction.isPresent()) {
            panel.setTestConnectionAction(testConnectionAction.get());
        }
        // Binding happens after the panel exists, so the model tracks its host, user, password and
        // connect URL fields.
        getPageModel().bindProperties(panel.getBoundProperties());
        return panel;
    }

    public void setTestConnectionAction(Action testConnectionAction) {
        this.testConnectionAction = Optional.of(testConnectionAction);
    }
}
