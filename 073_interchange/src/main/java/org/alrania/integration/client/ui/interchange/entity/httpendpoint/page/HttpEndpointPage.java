/*
 * Editor page for one HttpEndpoint. It wraps the endpoint in a page model, sets its help id, and
 * creates the data panel on demand. It binds the panel's properties to the page model and passes
 * the page's explorer support on to it.
 */
package org.alrania.integration.client.ui.interchange.entity.httpendpoint.page;

import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.data.entity.HttpEndpoint;

public final class HttpEndpointPage extends IntegrationEntityPage {
	
	public HttpEndpointPage(HttpEndpoint entity) {
		super(new IntegrationEntityPageModel(entity));
		setHelpId("integration.httpendpoint.main");
	}

	@Override
	public HttpEndpoint getObject() {
		return (HttpEndpoint)super.getObject();
	}
	
	@Override
	protected HttpEndpointPanel createDataPanel() {
		HttpEndpointPanel panel = new HttpEndpointPanel(getWindow(), getObject());
		// Binding connects the URL, request and response properties of the panel to the page
		// model.
		getPageModel().bindProperties(panel.getBoundProperties());
		panel.setEntityExplorerSupport(getEntityExplorerSupport());
		return panel;
	}
}
