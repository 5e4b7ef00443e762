/*
 * Turns custom field metadata into a NetSuiteSearchCustomFields map. For each category, it reads
 * that category's custom fields and asks the dictionary for the SearchField that matches each
 * field's search custom field type. The matched pairs are collected into one
 * NetSuiteSearchObjectCustomFields per category, keyed by the category name. The creator holds
 * only its two collaborators, so each call to newInstance builds a fresh result from whatever the
 * metadata answers at that moment.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

import org.alrania.integration.client.ui.connector.netsuite.search.metadata.NetSuiteSearchCustomFieldMetaData;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchCustomField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchObjectCustomFields;

/**
 * Builds the custom fields of a record from the server's custom field metadata: one field set per
 * category (the search key the fields belong to), each field typed through the record's field
 * dictionary.
 */
public class NetSuiteSearchObjectCustomFieldsCreator {

    private final NetSuiteSearchFieldDictionary dictionary;
    private final NetSuiteSearchCustomFieldMetaData metaData;

    public NetSuiteSearchObjectCustomFieldsCreator(NetSuiteSearchFieldDictionary dictionary,
            NetSuiteSearchCustomFieldMetaData metaData) {
        this.dictionary = dictionary;
        this.metaData = metaData;
    }

    /**
     * Custom fields whose search type the dictionary does not know are left out.
     */
    public NetSuiteSearchCustomFields newInstance() {
        NetSuiteSearchCustomObject customObject = metaData.getCustomObject();
        NetSuiteSearchCustomFields customFields = new NetSuiteSearchCustomFields(customObject);
        for (String category : metaData.getAllCategories()) {
            NetSuiteSearchObjectCustomFields objectFields = new NetSuiteSearchObjectCustomFields(category, customObject);
            for (NetSuiteSearchCustomField field : metaData.getCustomFields(category)) {
                // A null answer means the dictionary has no definition for that type, so the field
                // is dropped without notice. A category whose fields are all dropped still gets an
                // empty field set, which is put into the result below.
                SearchField searchField = dictionary.getSearchField(field.getSearchCustomFieldType());
                if (searchField != null) {
                    objectFields.addCustomField(field, searchField);
                }
            }
            customFields.put(category, objectFields);
        }
        return customFields;
    }
}
