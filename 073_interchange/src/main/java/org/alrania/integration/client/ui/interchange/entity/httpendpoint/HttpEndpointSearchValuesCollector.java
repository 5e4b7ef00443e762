/*
 * Gives the plain text search three endpoint strings, in this order: URL, request variable and
 * response variable. The response type is not among them.
 */
package org.alrania.integration.client.ui.interchange.entity.httpendpoint;

import java.util.Arrays;
import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.IntegrationEntity;

final class HttpEndpointSearchValuesCollector implements SearchValuesCollector {

	@Override
	public List<String> getValues(IntegrationEntity entity) {
		HttpEndpoint e = (HttpEndpoint) entity;
		return Arrays.asList(
				e.getUrl(),
				e.getRequestVariable(),
				e.getResponseVariable());
	}
	
}
