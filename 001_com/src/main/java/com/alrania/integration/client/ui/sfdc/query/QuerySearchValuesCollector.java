package com.alrania.integration.client.ui.sfdc.query;

import java.util.Collections;
import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceQuery;

/**
 * Collects the SOQL query string of a Salesforce query as its searchable value.
 */
final class QuerySearchValuesCollector implements SearchValuesCollector {

	/**
	 * Always returns a list of exactly one element, the query string, even when that string is
	 * empty. Non-query entities fail the cast.
	 */
	public List<String> getValues(IntegrationEntity entity) {
		SalesforceQuery query = (SalesforceQuery) entity;
		return Collections.singletonList(query.getQueryString());
	}
}
