/*
 * Stores the search fields of one search object in an OrderedMap keyed by column name. Duplicate
 * names are rejected, so each name maps to one SearchField and one index. The local name is kept
 * only for the duplicate error message.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.ConnectorNetSuiteWsdlError;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.OrderedMap;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;

public class NetSuiteSearchObjectSearchFields implements Serializable {

    /**
     * A mapping from column names to SearchFields.
     */
    private final OrderedMap<SearchField> fields = new OrderedMap<SearchField>();
    private final String searchObjectLocalName;

    NetSuiteSearchObjectSearchFields(String searchObjectLocalName) {
        this.searchObjectLocalName = searchObjectLocalName;
    }

    /**
     * Adds the search field. Adding a field name that already exists is an error.
     */

    void addField(String fieldName, SearchField field) {
        if (fields.containsKey(fieldName)) {
            throw new ConnectorNetSuiteWsdlError("duplicate field names " + fieldName + "for search object " + searchObjectLocalName);
        }
        fields.put(fieldName, field);
    }

    Integer getFieldIndex(String fieldName) {
        // The index is the position OrderedMap reports for the key, and custom field indexes are
        // built on top of it.
        return fields.getIndexOfKey(fieldName);
    }

    /**
     * Returns a sorted list of field names excluding the id fieldName.
     */
    List<String> getFieldNames(String idFieldName) {
        // Copying the keys means the removal and sort never change the stored map, and callers can
        // modify the result.
        List<String> list = Lists.newArrayList();
        list.addAll(fields.keyList());
        // A null or empty id name skips the removal.
        if (!Strings.isNullOrEmpty(idFieldName)) {
            list.remove(idFieldName);
        }
        // Sorts in natural String order, which is case-sensitive: "Zip" sorts before "amount".
        Collections.sort(list);
        return list;
    }

    SearchField getSearchField(String fieldName) {
        return fields.get(fieldName);
    }
}
