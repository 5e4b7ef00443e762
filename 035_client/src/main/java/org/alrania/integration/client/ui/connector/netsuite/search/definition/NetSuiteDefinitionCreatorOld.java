/*
 * Builds a NetSuiteDefinitionQueryBuilder from NetSuiteSearchMetaData. createInstance makes a
 * field dictionary from the metadata's enum types. It then fills the builder's package-private
 * maps in two passes over the metadata's search objects: basic and row searches first, advanced
 * searches second. Finally it attaches the metadata's custom search definition. Advanced objects
 * are resolved indirectly: the criteria and columns fields of each advanced entry name other
 * search objects in the same metadata, and the fields of those objects become the advanced
 * object's keys.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.alrania.integration.client.ui.connector.netsuite.search.metadata.NetSuiteSearchMetaData;
import org.alrania.integration.client.ui.connector.netsuite.search.metadata.NetSuiteSearchObjectFieldMetaData;
import org.alrania.integration.client.ui.connector.netsuite.search.metadata.NetSuiteSearchObjectMetaData;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchObject;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchObjectRow;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;

public class NetSuiteDefinitionCreatorOld {

    private final NetSuiteSearchMetaData searchMetaData;

    public NetSuiteDefinitionCreatorOld(NetSuiteSearchMetaData searchMetaData) {
        this.searchMetaData = searchMetaData;
    }

    /**
     * The dictionary is built before the passes because createSearchObject reads it back from the
     * builder to resolve basic field types.
     */
    public NetSuiteDefinitionQueryBuilder createInstance() {
        NetSuiteDefinitionQueryBuilder definition = new NetSuiteDefinitionQueryBuilder(createNetSuiteSearchFields(),
                searchMetaData.getTargetNamespacePrefixes());
        createSearchObject(definition);
        createSearchObjectAdvanced(definition);
        definition.netsuiteCustomSearchObjects = searchMetaData.getNetSuiteCustomSearchDefinition();
        return definition;
    }

    private NetSuiteSearchFieldDictionary createNetSuiteSearchFields() {
        NetSuiteSearchFieldDictionary searchFields = new NetSuiteSearchFieldDictionary();
        searchFields.init(searchMetaData.getEnumTypeList());
        return searchFields;
    }

    void createSearchObject(NetSuiteDefinitionQueryBuilder builder) {
        NetSuiteSearchFieldDictionary searchFields = builder.getNetSuiteSearchFields();
        for (Entry<String, NetSuiteSearchObjectMetaData> e : searchMetaData.getNetSuiteSearchObjects().entrySet()) {
            String searchObjectName = e.getKey();
            // Dispatch is by suffix: "XSearchBasic" takes this branch, while "XSearchRowBasic"
            // ends in "RowBasic" and falls to the next test; names with neither suffix are ignored
            // in this pass.
            if (searchObjectName.endsWith("SearchBasic")) {
                NetSuiteSearchObject searchObject = convertToNetSuiteSearchObject(searchFields, e.getValue());
                builder.searchObjects.put(searchObjectName, searchObject);
            } else if (searchObjectName.endsWith("SearchRowBasic")) {
                // Row objects keep only field names with no type lookup, so no listed field is
                // dropped.
                NetSuiteSearchObjectMetaData result = e.getValue();
                NetSuiteSearchObjectRow searchObject = new NetSuiteSearchObjectRow(result.getSearchObjectNamspaceName(), result
                        .getSearchObjectLocalName());
                builder.searchObjectRows.put(searchObjectName, searchObject);
                for (NetSuiteSearchObjectFieldMetaData field : result.getSearchFields()) {
                    searchObject.addField(field.getFieldName());
                }
            }
        }
    }

    /**
     * Copies the namespace and local name of one basic search from the metadata, then adds its
     * typed fields.
     */
    NetSuiteSearchObject convertToNetSuiteSearchObject(NetSuiteSearchFieldDictionary searchFields,
            NetSuiteSearchObjectMetaData searchResult) {
        NetSuiteSearchObject searchObject = new NetSuiteSearchObject(searchResult.getSearchObjectNamspaceName(),
                searchResult.getSearchObjectLocalName());
        setSearchObject(searchFields, searchResult.getSearchFields(), searchObject);
        return searchObject;
    }

    /**
     * Each field's type is resolved through the dictionary; a type it does not know yields null
     * and that field is left out, so the object can end up with fewer fields than the metadata
     * lists, or with none.
     */
    void setSearchObject(NetSuiteSearchFieldDictionary searchFields, List<NetSuiteSearchObjectFieldMetaData> searchResultFields,
            NetSuiteSearchObject searchObject) {
        for (NetSuiteSearchObjectFieldMetaData field : searchResultFields) {
            SearchField searchField = searchFields.getSearchField(field.getFieldType());
            /*
             * Field types that are not in the dictionary are skipped.
             */
            if (searchField == null) {
                continue;
            }
            searchObject.addField(field.getFieldName(), searchField);
        }
    }

    /**
     * The first loop registers one object per name ending in "SearchAdvanced", keyed by the object
     * name derived from it, and records the type of its criteria field and of its other field; the
     * next two loops use those types to fill search keys and row keys.
     */
    void createSearchObjectAdvanced(NetSuiteDefinitionQueryBuilder builder) {
        // Replaces whatever map the builder held, so a rerun starts from an empty set of advanced
        // objects.
        builder.advancedSearch = Maps.newHashMap();
        Map<String, String> criteriaFieldTypeMap = Maps.newHashMap();
        Map<String, String> columnsFieldTypeMap = Maps.newHashMap();
        for (Entry<String, NetSuiteSearchObjectMetaData> e : searchMetaData.getNetSuiteSearchObjects().entrySet()) {
            String typeOfElement = e.getKey();
            if (typeOfElement.endsWith("SearchAdvanced")) {
                String objectName = NetSuiteSearchObjectName.getObjectNameFromSearchAdvanced(typeOfElement);
                NetSuiteSearchObjectMetaData result = e.getValue();
                NetSuiteDefinitionObjectAdvanced searchObject = new NetSuiteDefinitionObjectAdvanced(
                        result.getSearchObjectNamspaceName(), result.getSearchObjectLocalName());
                builder.advancedSearch.put(objectName, searchObject);

                for (NetSuiteSearchObjectFieldMetaData field : result.getSearchFields()) {
                    if (field.getFieldName().equals(NetSuiteConstants.criteriaElementName)) {
                        // Only a field named exactly "criteria" counts as criteria; every other
                        // field is taken as the columns type, and when there are several, the last
                        // one in the list overwrites the earlier ones.
                        criteriaFieldTypeMap.put(objectName, field.getFieldType());
                    } else {
                        columnsFieldTypeMap.put(objectName, field.getFieldType());
                    }
                }
            }
        }

        for (Entry<String, NetSuiteDefinitionObjectAdvanced> e : builder.advancedSearch.entrySet()) {
            NetSuiteDefinitionObjectAdvanced advancedSearchObject = e.getValue();
            String criteriaFieldType = criteriaFieldTypeMap.get(e.getKey());
            // The criteria type name is itself a key of the search objects map; the fields of that
            // object become the searchable keys, and add also picks out the basic object key among
            // them.
            NetSuiteSearchObjectMetaData result = searchMetaData.getNetSuiteSearchObjects().get(criteriaFieldType);
            for (NetSuiteSearchObjectFieldMetaData field : result.getSearchFields()) {
                advancedSearchObject.add(field.getFieldName(), field.getFieldType());
            }
        }

        for (Entry<String, NetSuiteDefinitionObjectAdvanced> e : builder.advancedSearch.entrySet()) {
            NetSuiteDefinitionObjectAdvanced advancedSearchObject = e.getValue();
            String fieldType = columnsFieldTypeMap.get(e.getKey());
            // The same lookup for the columns type, whose fields become row keys through addRow.
            NetSuiteSearchObjectMetaData result = searchMetaData.getNetSuiteSearchObjects().get(fieldType);
            for (NetSuiteSearchObjectFieldMetaData field : result.getSearchFields()) {
                advancedSearchObject.addRow(field.getFieldName(), field.getFieldType());
            }
        }
    }
}
