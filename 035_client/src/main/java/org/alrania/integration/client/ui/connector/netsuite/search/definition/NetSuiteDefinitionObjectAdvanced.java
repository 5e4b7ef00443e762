/*
 * Holds one advanced search definition: its namespace and local name, an ordered map from search
 * key to search type, and a second map from row key to row type. Keys named "customSearchJoin", in
 * any letter case, are dropped by both add and addRow. As search keys are added, the first key
 * whose type reduces to this object's own object name is remembered as the basic object key.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

import java.io.Serializable;
import java.util.List;

import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;

/**
 * It is a key-value of the searchType and searchRow.
 * 
 * The standard object creates the advanced object by converting it from the basic object.
 * 
 */
public class NetSuiteDefinitionObjectAdvanced implements Serializable {

    /*
     * This key is not supported; search and row fields with this key are filtered out.
     */
    private static final String unsupportedCustomSearchJoin = "customSearchJoin";

    private final String searchObjectLocalName;
    private final String searchObjectNamspaceName;

    /**
     * Stays null until add finds a matching key; once set, it is never replaced.
     */
    private String basicObjectKey;
    private final OrderedMap<String> searches = new OrderedMap<String>();
    private final OrderedMap<String> searchRows = new OrderedMap<String>();

    public NetSuiteDefinitionObjectAdvanced(String namespace, String searchObjectLocalName) {
        this.searchObjectLocalName = searchObjectLocalName;
        this.searchObjectNamspaceName = namespace;
        this.basicObjectKey = null;
    }

    private static final boolean isNotSupported(String key) {
        return unsupportedCustomSearchJoin.equalsIgnoreCase(key);
    }

    public void add(String key, String searchType) {
        if (isNotSupported(key)) {
            return;
        }
        if (basicObjectKey == null) {
            // For example, NetSuiteDefinitionQueryBuilder creates an object whose local name is an
            // object's advanced search name and adds the key "basic" with that object's basic
            // search name; both sides give the same object name, so "basic" becomes the basic key.
            if (NetSuiteSearchObjectName.getObjectNameFromSearchAdvanced(searchObjectLocalName).equals(
                    NetSuiteSearchObjectName.getObjectNameFromSearchBasic(searchType))) {
                basicObjectKey = key;
            }
        }
        this.searches.put(key, searchType);
    }

    public void addRow(String key, String searchType) {
        if (isNotSupported(key)) {
            return;
        }
        this.searchRows.put(key, searchType);
    }

    public String get(String key) {
        return this.searches.get(key);
    }

    public String getRow(String key) {
        return this.searchRows.get(key);
    }

    /**
     * Compares against the key recorded by add, so a basic key must have been found first.
     */
    public boolean isBasicObjectKey(String searchKey) {
        return basicObjectKey.equals(searchKey);
    }

    public String getBasicObjectKey() {
        return basicObjectKey;
    }

    public String getSearchObjectNamspaceName() {
        return searchObjectNamspaceName;
    }

    public String getSearchObjectLocalName() {
        return searchObjectLocalName;
    }

    public List<String> getKeyList() {
        return searches.keyList();
    }

    public List<String> getRowKeyList() {
        return searchRows.keyList();
    }
}
