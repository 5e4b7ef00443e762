/*
 * Builds a NetSuiteSearchRecord for one connector object. It first looks up the endpoint's query
 * builder, then looks up custom fields only when a custom field lookup is given, using the
 * builder's field dictionary. The private builder creates the advanced search and adds one
 * criteria entry per key of the object's advanced definition, each with its custom fields and, for
 * the main basic object, a special field. It then adds one column row per row key and wraps the
 * result with the object and the builder.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record;

import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteDefinitionObjectAdvanced;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteDefinitionQueryBuilder;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchCustomFields;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchDesignException;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchFieldDictionary;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchNamespacePrefixes;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearch;

public class NetSuiteSearchAdvancedFactory {

	/**
	 * Wraps the object name in a NetSuiteConnectorObject and otherwise behaves like the overload
	 * below.
	 */
	public static NetSuiteSearchRecord newSearchRecord(NetSuiteEndpoint endpoint, String object,
			NetSuiteDefinitionQueryBuilderLookup definitionLookup,
			NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup) throws NetSuiteSearchDesignException {
		return newSearchRecord(endpoint, new NetSuiteConnectorObject(object), definitionLookup, customFieldsLookup);
	}

	/**
	 * Without a custom field lookup, no entry receives custom fields.
	 */
	public static NetSuiteSearchRecord newSearchRecord(NetSuiteEndpoint endpoint, NetSuiteConnectorObject object,
			NetSuiteDefinitionQueryBuilderLookup definitionLookup) throws NetSuiteSearchDesignException {
		return newSearchRecord(endpoint, object, definitionLookup, null);
	}

	public static NetSuiteSearchRecord newSearchRecord(NetSuiteEndpoint endpoint, NetSuiteConnectorObject object,
			NetSuiteDefinitionQueryBuilderLookup definitionLookup,
			NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup) throws NetSuiteSearchDesignException {

		NetSuiteDefinitionQueryBuilder queryBuilder = definitionLookup.lookupDefinition(endpoint);
		// Passing null here makes getCustomFields return null for every key.
		if (customFieldsLookup == null) {
			return newNetSuiteSearchAdvanced(object, queryBuilder, null);
		} else {
			NetSuiteSearchFieldDictionary fieldDictionary = queryBuilder.getNetSuiteSearchFields();
			return newNetSuiteSearchAdvanced(object, queryBuilder,
					customFieldsLookup.lookupCustomFields(endpoint, object.getKey(), fieldDictionary));
		}
	}

	private static NetSuiteSearchRecord newNetSuiteSearchAdvanced(NetSuiteConnectorObject object,
			NetSuiteDefinitionQueryBuilder queryBuilder, NetSuiteSearchCustomFields customFieldsQueryBuilder) {

		// Decided once per object: the custom search, if any, and whether custom fields go only to
		// the main basic object.
		CustomSearchInfo customSearchInfo = new CustomSearchInfo(object, queryBuilder);

		NetSuiteSearchNamespacePrefixes namespacePrefix = queryBuilder.getNamespacePrefix();
		NetSuiteDefinitionObjectAdvanced netSuiteDefinitionObjectAdvanced = queryBuilder
				.getNetSuiteDefinitionObjectAdvancedExists(object);

		NetSuiteSearchAdvanced searchAdvanced = new NetSuiteSearchAdvanced(
				netSuiteDefinitionObjectAdvanced.getSearchObjectNamspaceName(),
				netSuiteDefinitionObjectAdvanced.getSearchObjectLocalName(),
				netSuiteDefinitionObjectAdvanced.getBasicObjectKey());

		for (String basicKey : netSuiteDefinitionObjectAdvanced.getKeyList()) {

			boolean isBasicObject = netSuiteDefinitionObjectAdvanced.isBasicObjectKey(basicKey);

			NetSuiteSearchObject netSuiteSearchObject = queryBuilder
					.getNetSuiteSearchBasicObjectExists(netSuiteDefinitionObjectAdvanced.get(basicKey));

			NetSuiteSearchObjectCustomFields customFields = null;

			// When onlyBasicForCustomFields holds, only the main basic entry gets fields, taken
			// from getOnlyOne. Otherwise every entry gets the fields stored under its own key.
			if (customSearchInfo.onlyBasicForCustomFields) {
				if (isBasicObject)
					customFields = getCustomFields(true, basicKey, customFieldsQueryBuilder);
			} else
				customFields = getCustomFields(false, basicKey, customFieldsQueryBuilder);

			// Only the main basic object gets a special field. The custom search takes precedence
			// over the custom object, and a standard object without a custom search gets none.
			NetSuiteSearchObjectSpecialField specialField = null;
			if (isBasicObject) {
				if (customSearchInfo.customSearchObject != null) {
					specialField = new NetSuiteSearchObjectSpecialField(customSearchInfo.customSearchObject, null);
				} else if (object.isCustomObject()) {
					// A custom object's special field comes from its custom fields, so reaching
					// this point without any throws, for example when no custom field lookup was
					// given.
					if (customFields == null) {
						throw new RuntimeException("Fatal bug (NULL POINTER) to get custom field for custom object"
								+ object.getName());
					}
					specialField = new NetSuiteSearchObjectSpecialField(null, customFields.getCustomObject());
				}
			}

			NetSuiteSearchObjectAllFields allFields = new NetSuiteSearchObjectAllFields(netSuiteSearchObject,
					specialField, customFields);
			NetSuiteSearchBasic searchBasic = new NetSuiteSearchBasic(allFields, namespacePrefix, specialField);
			searchAdvanced.putNetSuiteSearchBasic(basicKey, searchBasic);
		}

		for (String rowKey : netSuiteDefinitionObjectAdvanced.getRowKeyList()) {

			NetSuiteSearchObjectRow netSuiteSearchRow = queryBuilder
					.getNetSuiteSearchBasicRowExists(netSuiteDefinitionObjectAdvanced.getRow(rowKey));

			NetSuiteSearchObjectCustomFields customFields = null;

			// Column rows get custom fields only in per-key mode; in only-basic mode they get
			// none.
			if (!customSearchInfo.onlyBasicForCustomFields) {
				customFields = getCustomFields(false, rowKey, customFieldsQueryBuilder);
			}

			NetSuiteSearchBasicRow searchRow = new NetSuiteSearchBasicRow(netSuiteSearchRow, customFields,
					namespacePrefix);
			searchAdvanced.putNetSuiteSearchBasicRow(rowKey, searchRow);
		}

		return new NetSuiteSearchRecord(object, searchAdvanced, queryBuilder);
	}

	/**
	 * Example: with onlyOne true, the key is ignored and the single set is returned; with key "b"
	 * and onlyOne false, the set stored for "b" is returned.
	 */
	private static NetSuiteSearchObjectCustomFields getCustomFields(boolean onlyOne, String key,
			NetSuiteSearchCustomFields customFieldsQueryBuilder) {
		if (customFieldsQueryBuilder == null)
			return null;

		if (onlyOne)
			return customFieldsQueryBuilder.getOnlyOne();
		else
			return customFieldsQueryBuilder.get(key);
	}

	/**
	 * A custom object always uses only-basic mode. A standard object without a custom search uses
	 * per-key mode only when the definition lists it as an advanced standard object. With a custom
	 * search, it uses per-key mode only for a generic custom search.
	 */
	private static class CustomSearchInfo {
		private final NetSuiteCustomSearchObject customSearchObject;
		private final boolean onlyBasicForCustomFields;

		CustomSearchInfo(NetSuiteConnectorObject object, NetSuiteDefinitionQueryBuilder designDefinition) {
			String objectName = object.getKey();
			// A null result means the object gets no custom search object, and the mode then
			// depends on the advanced standard check.
			NetSuiteCustomSearch customSearch = designDefinition.getNetSuiteCustomSearch(object);

			customSearchObject = (customSearch == null ? null : new NetSuiteCustomSearchObject(customSearch,
					objectName));

			if (object.isCustomObject()) {
				onlyBasicForCustomFields = true;
			} else {
				if (customSearch == null) {
					onlyBasicForCustomFields = !designDefinition.isAdvancedStandardObject(objectName);
				} else {
					onlyBasicForCustomFields = !designDefinition.isGenericCustomSearch(objectName);
				}
			}
		}
	}
}
