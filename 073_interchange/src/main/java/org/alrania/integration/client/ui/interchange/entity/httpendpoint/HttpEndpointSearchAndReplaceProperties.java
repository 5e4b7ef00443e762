/*
 * Declares the four HttpEndpoint properties visible to search and replace, each with a display
 * label.
 */
package org.alrania.integration.client.ui.interchange.entity.httpendpoint;

import org.alrania.integration.client.entity.search.AbstractSearchableProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.httpendpoint.ResponseType;

final class HttpEndpointSearchAndReplaceProperties extends SearchAndReplaceMetaData {
	
	public HttpEndpointSearchAndReplaceProperties() {
		// Three of the properties are string values, each with a label and a key. The response
		// type is exposed through its own enum-typed property.
		super(new SearchableProperty[] {
				new ReplaceableKeyValueStringProperty("URL", "endpoint_url"),
				new ReplaceableKeyValueStringProperty("Request variable", "request_variable"),
				new ResponseTypeProperty(),
				new ReplaceableKeyValueStringProperty("Response variable", "response_variable")});
	}
	
	/**
	 * Reads the endpoint's ResponseType enum value and reports it under the label "Response type".
	 * The entity passed in must be an HttpEndpoint, or the cast fails.
	 */
	private static final class ResponseTypeProperty extends AbstractSearchableProperty<ResponseType> {

		public ResponseTypeProperty() {
			super("Response type", ResponseType.class);
		}

		@Override
		public ResponseType getValue(IntegrationEntity httpEndpoint) {
			return ((HttpEndpoint)httpEndpoint).getResponseType();
		}
		
	}

}
