package org.alrania.integration.client.ui.connector.netsuite.search.record;

import com.google.common.base.Preconditions;

import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;

/**
 * Combines the regular fields of a search object with its optional custom fields. Regular fields
 * always win; custom fields are consulted only when the regular lookup finds nothing.
 */
public class NetSuiteSearchObjectAllFields {

    private final NetSuiteSearchObject searchObject;
    private final NetSuiteSearchObjectCustomFields searchObjectCustomFields;

    public NetSuiteSearchObjectAllFields(NetSuiteSearchObject searchObject, NetSuiteSearchObjectSpecialField specialField) {
        // Without custom fields, every lookup is limited to the regular fields.
        this(searchObject, specialField, null);
    }

    NetSuiteSearchObjectAllFields(NetSuiteSearchObject searchObject, NetSuiteSearchObjectSpecialField specialField, NetSuiteSearchObjectCustomFields searchObjectCustomFields) {
        this.searchObject = searchObject;
        this.searchObjectCustomFields = searchObjectCustomFields;
    }

    private boolean hasCustomFieldSupported() {
        return searchObjectCustomFields != null;
    }

    /**
     * The object name without any NetSuite specific namespace prefix.
     */
    public String getSearchObjectLocalName() {
        return searchObject.searchObjectLocalName;
    }

    /**
     * The namespace of the search object.
     */

    public String getSearchObjectNamespace() {
        return searchObject.getSearchObjectNamspaceName();
    }

    /**
     * The name of the object type derived from the search object name.
     */

    public String getNameOfObjectType() {
        return NetSuiteSearchObjectName.getObjectNameFromSearchBasic(getSearchObjectLocalName());
    }

    /**
     * Custom indices start at 1000000, so they never collide with regular ones. An unknown name
     * throws IllegalArgumentException.
     */
    public Integer getFieldIndex(String fieldName) {
        Integer fieldIndex = searchObject.getFieldIndex(fieldName);
        if (fieldIndex == null && hasCustomFieldSupported()) {
            fieldIndex = searchObjectCustomFields.getFieldIndex(fieldName);
        }
        Preconditions.checkArgument(fieldIndex != null, "Unknown field index: " + fieldName);
        return fieldIndex;
    }

    /**
     * getFieldNames returns case sensitive column names as specifed by NetSuite
     */
    public List<String> getFieldNames(String fieldName) {
        // Regular names come back sorted and without the id field. Custom names, sorted among
        // themselves, are appended after them rather than merged in.
        List<String> fieldNames = searchObject.getFieldNames(fieldName);
        if (hasCustomFieldSupported()) {
            fieldNames.addAll(searchObjectCustomFields.getFieldNames());
        }
        return fieldNames;
    }

    /**
     * Returns the SearchField for a regular column, falling back to the custom fields if supported.
     */
    public SearchField getSearchField(String fieldName) {
        SearchField searchField = searchObject.getSearchField(fieldName);
        if (searchField == null && hasCustomFieldSupported()) {
            searchField = searchObjectCustomFields.getSearchField(fieldName);
        }
        // Throws IllegalArgumentException instead of returning null when neither set knows the
        // name.
        Preconditions.checkArgument(searchField != null, "Unknown field: " + fieldName);
        return searchField;
    }

    /**
     * Returns true if the field is not a regular field of the search object.
     */

    public boolean isCustomField(String fieldName) {
        // Also true for names that are neither regular nor custom, because only the regular fields
        // are checked.
        return searchObject.getSearchField(fieldName) == null;
    }

    public NetSuiteSearchObjectCustomFields getNetSuiteSearchObjectCustomFields() {
        // Null when the object was built without custom fields.
        return searchObjectCustomFields;
    }
}
