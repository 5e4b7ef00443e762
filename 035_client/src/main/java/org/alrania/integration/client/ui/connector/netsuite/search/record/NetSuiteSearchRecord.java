/*
 * Bundles one search object's connector object, query builder and advanced search, and answers
 * nearly every call by delegating to the advanced search. The query builder supplies only the
 * namespace prefix. Basic searches and their rows are looked up by string key, and the basic
 * object key is one such key. All three collaborators are fixed at construction.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record;

import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteDefinitionQueryBuilder;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchNamespacePrefixes;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;

/**
 * NetSuiteSearchRecord provides search information for one single search object. This information
 * subsumes metadata information as well as field selections for the search.
 */

public class NetSuiteSearchRecord {

    private final NetSuiteConnectorObject netsuiteObject;
    private final NetSuiteDefinitionQueryBuilder searchDef;
    private final NetSuiteSearchAdvanced advanced;

    public NetSuiteSearchRecord(NetSuiteConnectorObject netsuiteObject, NetSuiteSearchAdvanced advanced, NetSuiteDefinitionQueryBuilder searchDef) {
        this.advanced = advanced;
        this.searchDef = searchDef;
        this.netsuiteObject = netsuiteObject;
    }

    public void setCustomSearchSubtypes(List<String> subtypes) {
        // Forwards the subtypes to the advanced search, and this record keeps no copy.
        advanced.setCustomSearchSubtypes(subtypes);
    }

    public NetSuiteSearchNamespacePrefixes getNamespacePrefix() {
        // The only use of the query builder in this class.
        return searchDef.getNamespacePrefix();
    }

    public String getSearchObjectLocalName() {
        return advanced.getSearchObjectLocalName();
    }

    /**
     * The Namespace as delivered by NetSuite.
     */

    public String getSearchObjectNamespace() {
        return advanced.getSearchObjectNamespace();
    }

    public NetSuiteSearchBasic getNetSuiteSearchBasic() {
        return advanced.getNetSuiteSearchBasic();
    }

    /**
     * Get a SearchField for the basicKey and the fieldName
     */

    public SearchField getSearchField(String basicKey, String fieldName) {
        // Resolves the basic search for basicKey first, then asks it for fieldName.
        return getNetSuiteSearchBasic(basicKey).getSearchField(fieldName);
    }

    public NetSuiteSearchBasic getNetSuiteSearchBasic(String basicKey) {
        return advanced.getNetSuiteSearchBasic(basicKey);
    }

    public NetSuiteSearchBasicRow getNetSuiteSearchBasicRow(String basicKey) {
        return advanced.getNetSuiteSearchBasicRow(basicKey);
    }

    public List<String> getNetSuiteSearchBasicKeys() {
        return advanced.getNetSuiteSearchBasicKeys();
    }

    public List<String> getNetSuiteSearchBasicRowKeys() {
        return advanced.getNetSuiteSearchBasicRowKeys();
    }

    public boolean isBasicObjectKey(String key) {
        // Calls equals on key, so key must not be null, and the match is exact and case-sensitive.
        return key.equals(getBasicObjectKey());
    }

    public String getBasicObjectKey() {
        return advanced.getBasicObjectKey();
    }

    public NetSuiteConnectorObject getNetSuiteConnectorObject() {
        return netsuiteObject;
    }

    /**
     * The name of the object type.
     */

    public String getNameOfObjectType() {
        // The advanced search derives this, not the connector object held here.
        return advanced.getNameOfObjectType();
    }
}
