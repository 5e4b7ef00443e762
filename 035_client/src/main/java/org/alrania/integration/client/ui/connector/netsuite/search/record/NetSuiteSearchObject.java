/*
 * Names one search object by namespace and local name and owns its regular search fields. Every
 * field call is passed to a NetSuiteSearchObjectSearchFields built from the local name. The local
 * name field is package-private, so other classes in this package read it directly.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record;

import java.io.Serializable;
import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;

public class NetSuiteSearchObject implements Serializable {

    final String searchObjectLocalName;
    private final String searchObjectNamspaceName;

    private final NetSuiteSearchObjectSearchFields searchFields;

    public NetSuiteSearchObject(String searchObjectNamspaceName, String searchObjectLocalName) {
        this.searchObjectNamspaceName = searchObjectNamspaceName;
        this.searchObjectLocalName = searchObjectLocalName;
        this.searchFields = new NetSuiteSearchObjectSearchFields(searchObjectLocalName);
    }

    public void addField(String fieldName, SearchField field) {
        // Throws ConnectorNetSuiteWsdlError if fieldName was already added.
        searchFields.addField(fieldName, field);
    }

    Integer getFieldIndex(String fieldName) {
        return searchFields.getFieldIndex(fieldName);
    }

    List<String> getFieldNames(String fieldName) {
        // Returns a new sorted list on each call with fieldName left out, so callers may add to
        // it.
        return searchFields.getFieldNames(fieldName);
    }

    SearchField getSearchField(String fieldName) {
        return searchFields.getSearchField(fieldName);
    }

    /**
     * The Namespace as delivered by NetSuite.
     */

    public String getSearchObjectNamspaceName() {
        return searchObjectNamspaceName;
    }
}
