/*
 * Keeps the custom fields of one search object in three views. An ordered SearchField collection
 * serves names and indexes, and two maps lead from script id and from search field name to the
 * NetSuiteSearchCustomField. addCustomField fills all three together. Indexes are offset by one
 * million so they can share an index space with regular fields.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchCustomObject;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;

/**
 * The custom fields available for a search object, looked up by script id and by field name.
 */

public class NetSuiteSearchObjectCustomFields {

    private final NetSuiteSearchObjectSearchFields searchFields;
    private final NetSuiteSearchCustomObject customObject;
    private final Map<String, NetSuiteSearchCustomField> customFieldsScriptId = Maps.newHashMap();
    private final Map<String, NetSuiteSearchCustomField> customFieldsFieldName = Maps.newHashMap();
    /**
     * Offset added to every custom index, so custom indexes stay apart from regular ones only
     * while regular indexes stay below it.
     */
    private static final int maxRegularFieldsPerObject = 1000000;

    public NetSuiteSearchObjectCustomFields(String searchObjectLocalName, NetSuiteSearchCustomObject customObject) {
        this.customObject = customObject;
        this.searchFields = new NetSuiteSearchObjectSearchFields(searchObjectLocalName);
    }

    public NetSuiteSearchCustomObject getCustomObject() {
        return customObject;
    }

    public void addCustomField(NetSuiteSearchCustomField field, SearchField searchField) {
        // The ordered fields come first, so a duplicate field name throws here and leaves both
        // maps unchanged. A repeated script id under a new name replaces the older entry in the
        // script id map only.
        searchFields.addField(field.getSearchFieldName(), searchField);
        customFieldsScriptId.put(field.getScriptID(), field);
        customFieldsFieldName.put(field.getSearchFieldName(), field);
    }

    /**
     * Returns the custom field for this searchObject by scriptID
     */
    public NetSuiteSearchCustomField getNetSuiteSearchCustomFieldByScriptID(String scriptID) {
        return customFieldsScriptId.get(scriptID);
    }

    public NetSuiteSearchCustomField getNetSuiteSearchCustomFieldByFieldName(String fieldName) {
        return customFieldsFieldName.get(fieldName);
    }

    List<String> getFieldNames() {
        // A null id name means no name is removed before sorting.
        return searchFields.getFieldNames(null);
    }

    public SearchField getSearchField(String fieldName) {
        return searchFields.getSearchField(fieldName);
    }

    /**
     * The index returned is required to be at least maxRegularFieldsPerObject, otherwise it could be
     * confused with regular fields.
     */
    public Integer getFieldIndex(String string) {
        // A custom field at position 3 yields 1000003.
        return maxRegularFieldsPerObject
                + searchFields.getFieldIndex(string);
    }
}
