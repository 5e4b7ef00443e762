/*
 * Gathers the text of a connector endpoint that search expressions can match: its host, its user
 * name and each non-empty additional parameter value.
 */
package org.alrania.integration.client.ui.connector;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.jitterbitconnector.EndpointParameters;

/**
 * Collects the values that can be matched against textual search expressions, for a connector endpoint.
 */
public final class EndpointSearchValuesCollector implements SearchValuesCollector {
	
	public List<String> getValues(IntegrationEntity entity) {
		// The entity must be a ConnectorEndpoint; any other entity makes this cast throw
		// ClassCastException.
		ConnectorEndpoint endpoint = (ConnectorEndpoint)entity;
		EndpointParameters params = endpoint.getConnectionParameters();
		
		List<String> values = 
			Lists.newArrayList(
				params.getServer().getHost(),
				params.getUserCredentials().getUsername());
		
		Properties addnParams = params.getAdditionalParams();
		// Host and user are added even when empty, while additional values are added only when
		// non-empty, in whatever order stringPropertyNames returns.
		for (String param : addnParams.stringPropertyNames()) {
			String value = addnParams.getProperty(param);
			if (StringUtils.isNotEmpty(value))
				values.add(value);
		}
		
		return values;
	}

}
