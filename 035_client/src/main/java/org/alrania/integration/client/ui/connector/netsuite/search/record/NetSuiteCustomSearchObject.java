/*
 * Represents a custom search bound to one or more object names and turns those names into the
 * value for the search's "type" field. It starts with the single name passed in.
 * setCustomSearchSubtypes can replace that list, and getTypeFieldValue maps each name to its
 * subtype, combined under anyOf.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValueStringList;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearch;

public class NetSuiteCustomSearchObject {

	public final static String customSearchTypeFieldName = "type";

	static boolean isCustomSearchTypeField(String fieldName) {
		return customSearchTypeFieldName.equals(fieldName);
	}

	private final NetSuiteCustomSearch customsearch;
	private final List<String> customsearchObjects;

	public NetSuiteCustomSearchObject(NetSuiteCustomSearch customsearch, String objectName) {
		this.customsearch = customsearch;
		customsearchObjects = Lists.newArrayList();
		customsearchObjects.add(objectName);
	}

	/**
	 * A null or empty list leaves the current names untouched, so the list never ends up empty.
	 */
	public void setCustomSearchSubtypes(List<String> subtypes) {
		if (subtypes == null || subtypes.isEmpty())
			return;
		customsearchObjects.clear();
		customsearchObjects.addAll(subtypes);
	}

	/**
	 * Example: names [a, b] yield anyOf with the subtypes of a and b, in that order.
	 */
	SearchFieldValueStringList getTypeFieldValue() {

		SearchFieldValueStringList searchFieldValue = new SearchFieldValueStringList(NetSuiteSearchOperator.anyOf);
		for (String objectName : customsearchObjects) {
			searchFieldValue.add(customsearch.get(objectName).getSearchNetSuiteSubType());
		}
		return searchFieldValue;
	}
}
