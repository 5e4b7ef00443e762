/*
 * Links a NetSuiteQuery entity to the query builder dialog. getQueryBuilderModel looks up the
 * search record for the entity's endpoint and object and wraps the given params in a
 * QueryBuilderModel. saveQueryBuilderModel and setQueryParams write params back into the entity.
 * refreshQueryXml chains the two, rebuilding the model from the stored params and saving what the
 * model defines.
 */
package org.alrania.integration.client.ui.connector.netsuite.search;

import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteSearchObjectSavedSearchLookup;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchAdvancedFactory;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchRecord;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.QueryBuilderModel;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteQuery;
import org.alrania.integration.data.connector.NetSuiteQuery.QueryParams;

/**
 * Helper class to perform necessary steps for the query dialog:
 * <p>
 * - create model object to be used in test query dialog;
 * </p>
 * <p>
 * - save model's state into wrapped <tt>NetSuiteQuery</tt> entity;
 * </p>
 * @see QueryBuilderModel
 */
public class NetSuiteQueryHelper {

	private final NetSuiteDefinitionQueryBuilderLookup definitionLookup;
	private final NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup;
	private final NetSuiteSearchObjectSavedSearchLookup savedSearchLookup;
	private final NetSuiteQuery queryEntity;

	/**
	 * The parameter order puts savedSearchLookup before customFieldsLookup, unlike the field
	 * order, so callers must pass them in this order.
	 */
	public NetSuiteQueryHelper(NetSuiteQuery queryEntity,
			NetSuiteDefinitionQueryBuilderLookup definitionLookup,
			NetSuiteSearchObjectSavedSearchLookup savedSearchLookup,
			NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup) {
		this.queryEntity = queryEntity;
		this.definitionLookup = definitionLookup;
		this.customFieldsLookup = customFieldsLookup;
		this.savedSearchLookup = savedSearchLookup;
	}

	/**
	 * Builds a dialog model from the given params, for the entity's endpoint and object. It throws
	 * whatever the lookups throw. SearchXmlProperty calls it inside a background Computation.
	 */
	public QueryBuilderModel getQueryBuilderModel(QueryParams queryParams) throws Exception {
		final NetSuiteEndpoint endpoint = queryEntity.getEndpoint();
		final String objectName = queryEntity.getObjectName();
		// The search type decides two things below: whether the custom fields lookup is passed on,
		// and whether saved searches are fetched.
		final boolean savedSearch = queryParams.getAdvancedSearchProperty().getSearchType().isSavedSearch();
		// A saved search passes null in place of the custom fields lookup. For example, a saved
		// search gives null, while any other search type gives customFieldsLookup.
		final NetSuiteCustomFieldsQueryBuilderLookup effectiveCustomFieldsLookup = (savedSearch) ? null : customFieldsLookup;
		final NetSuiteSearchRecord searchRecord = NetSuiteSearchAdvancedFactory.newSearchRecord(endpoint, objectName, definitionLookup, effectiveCustomFieldsLookup);
		if (savedSearch) {
			// Only this branch calls savedSearchLookup, and it hands the result to the model.
			return QueryBuilderModel.forCompletedQuery(objectName, queryParams, searchRecord, savedSearchLookup.savedSearchLookup(endpoint, objectName));
		} else {
			return QueryBuilderModel.forCompletedQuery(objectName, queryParams, searchRecord);
		}
	}

	public NetSuiteQuery getNetSuiteQuery() {
		return queryEntity;
	}

	public void saveQueryBuilderModel(QueryBuilderModel queryModel) {
		// Only the params the model defines are stored; the model itself is not kept.
		this.setQueryParams(queryModel.getDefinedParams());
	}

	public void setQueryParams(QueryParams params) {
		queryEntity.setQueryParams(params);
	}

	public QueryParams getQueryParams() {
		return queryEntity.getQueryParams();
	}

	public void refreshQueryXml() throws Exception {
		// Uses the entity's stored params rather than a caller's. If a lookup throws, the
		// exception propagates before the save, so the entity keeps its params.
		QueryBuilderModel queryBuilderModel = getQueryBuilderModel(getQueryParams());
		saveQueryBuilderModel(queryBuilderModel);
	}
}
