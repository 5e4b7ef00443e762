/*
 * Lists the endpoint properties that search and replace can match. Host, user and password always
 * come first, followed by any connector-specific properties the caller supplies.
 */
package org.alrania.integration.client.ui.connector;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.ReplaceablePasswordProperty;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchableProperty;

/**
 * Meta data for the search and replace framework for the endpoint entities.
 */
public class EndpointSearchAndReplaceMetaData extends SearchAndReplaceMetaData {
	
	public EndpointSearchAndReplaceMetaData(SearchableProperty ... searchableProperties) {
		// The varargs form turns its arguments into a list and then takes the same path as the
		// list constructor.
		super(prependDefaultProperties(Arrays.asList(searchableProperties)));
	}
	
	public EndpointSearchAndReplaceMetaData(ImmutableList<? extends SearchableProperty> properties) {
		super(prependDefaultProperties(properties));
	}

	private static ImmutableList<? extends SearchableProperty> prependDefaultProperties(
			Iterable<? extends SearchableProperty> properties)
	{
		// Each property pairs a display name with a key; the keys host, user and password are the
		// same names the endpoint panel uses for its bound properties.
		ReplaceableKeyValueStringProperty host = 
			new ReplaceableKeyValueStringProperty("Host", "host");
		ReplaceableKeyValueStringProperty user =
			new ReplaceableKeyValueStringProperty("User", "user");
		ReplaceablePasswordProperty password = 
			new ReplaceablePasswordProperty("Password", "password");

		// Duplicates are not removed, so a caller property with the same key appears after the
		// default one.
		return new ImmutableList.Builder<SearchableProperty>()
			.add(host)
			.add(user)
			.add(password)
			.addAll(properties)
			.build();
	}
}
