/*
 * Sets up the HttpEndpoint entity type for the UI. The constructor registers the values the plain
 * search scans and the properties that search-and-replace can address. createNewPage builds the
 * editor page for a given endpoint.
 */
package org.alrania.integration.client.ui.interchange.entity.httpendpoint;

import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.client.ui.interchange.entity.httpendpoint.page.HttpEndpointPage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class HttpEndpointConfig extends AbstractEntityConfig {

	public HttpEndpointConfig() {
		super(EntityType.HttpEndpoint);
		setSearchValuesCollector(new HttpEndpointSearchValuesCollector());
		
		HttpEndpointSearchAndReplaceProperties searchAndReplaceProperties = new HttpEndpointSearchAndReplaceProperties();
		setSearchAndReplaceMetaData(searchAndReplaceProperties);
	}

	@Override
	protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
		// Casts without checking, so passing any entity that is not an HttpEndpoint throws
		// ClassCastException.
		return new HttpEndpointPage((HttpEndpoint)entity);
	}
}
