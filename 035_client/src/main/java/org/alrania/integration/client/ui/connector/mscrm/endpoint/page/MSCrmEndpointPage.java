/*
 * Editor page for one MSCrmEndpoint that builds its data panel and binds the panel's properties to
 * the page model. A test-connection action can be given to the page, and it reaches the panel only
 * if it is set before createDataPanel runs.
 */
package org.alrania.integration.client.ui.connector.mscrm.endpoint.page;

import com.google.common.base.Optional;

import javax.swing.Action;

import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.data.connector.MSCrmEndpoint;

public final class MSCrmEndpointPage extends IntegrationEntityPage {
    /**
     * Stays absent unless setTestConnectionAction is called; the panel then shows no test button.
     */
    private Optional<Action> testConnectionAction = Optional.absent();
    private final ValueCache<MSCrmEndpoint> valueCache;

    public MSCrmEndpointPage(MSCrmEndpoint mscrmEndPoint, ValueCache<MSCrmEndpoint> valueCache) {
        super(new IntegrationEntityPageModel(mscrmEndPoint));
        this.valueCache = valueCache;
    }

    @Override
    public MSCrmEndpoint getObject() {
        return (MSCrmEndpoint) super.getObject();
    }

    @Override
    protected IntegrationEntityPanel createDataPanel() {
        // The value cache is passed on so the panel can offer autocompletion and update the cache
        // when it applies changes.
        MSCrmEndpointPanel panel = new MSCrmEndpointPanel(getWindow(), getObject(), valueCache);
        if (testConnectionAction.isPresent()) {
            panel.setTestConnectionAction(testConnectionAction.get());
        }
        // Binding the panel's properties links the parameter fields to the page model that wraps
        // the endpoint.
        getPageModel().bindProperties(panel.getBoundProperties());
        return panel;
    }

    public void setTestConnectionAction(Action action) {
        this.testConnectionAction = Optional.of(action);
    }
}
