/*
 * Holds what a query needs: basic search objects, row objects and advanced objects, each keyed by
 * name, plus the field type dictionary, the namespace prefixes and the custom search definition.
 * The creator classes fill the package-private maps and the custom search field directly after
 * construction. Lookups whose names end in "Exists" throw ConnectorNetSuiteWsdlError instead of
 * returning null. For a standard object with no stored definition, the advanced definition is
 * built on demand from its basic search.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;

import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchObject;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchObjectRow;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObjectCategory;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearch;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearchDefinition;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;

public class NetSuiteDefinitionQueryBuilder implements Serializable {

    private final NetSuiteSearchNamespacePrefixes namespacePrefix;
    Map<String, NetSuiteSearchObject> searchObjects = Maps.newHashMap();
    Map<String, NetSuiteSearchObjectRow> searchObjectRows = Maps.newHashMap();

    /**
     * Keyed by the object name that the creators derive from each advanced search name, not by
     * that name itself.
     */
    Map<String, NetSuiteDefinitionObjectAdvanced> advancedSearch = Maps.newHashMap();

    //Custom search object.
    NetSuiteCustomSearchDefinition netsuiteCustomSearchObjects = null;

    private final NetSuiteSearchFieldDictionary searchFields;

    NetSuiteDefinitionQueryBuilder(NetSuiteSearchFieldDictionary searchFields, Map<String, String> targetNamespacePrefixes) {
        this.namespacePrefix = new NetSuiteSearchNamespacePrefixes(targetNamespacePrefixes);
        this.searchFields = searchFields;
    }

    public NetSuiteSearchNamespacePrefixes getNamespacePrefix() {
        return namespacePrefix;
    }
    
    public SearchField getSearchField(String fieldType) {
        return searchFields.getSearchField(fieldType);
    }

    public NetSuiteSearchFieldDictionary getNetSuiteSearchFields() {
        return searchFields;
    }

    /**
     * The argument is looked up as an advanced object key, so it must be an object name; a
     * standard object that has only a basic search does not count here.
     */
    public boolean isAdvancedStandardObject(String searchType) {
        return advancedSearch.get(searchType) != null;
    }

    /**
     * Delegates to the custom search definition, which the creator must have set before this is
     * called.
     */
    public final NetSuiteCustomSearch getNetSuiteCustomSearch(NetSuiteConnectorObject connectObjectName) {
        return netsuiteCustomSearchObjects.getNetSuiteCustomSearch(connectObjectName);
    }

    /**
     * When the object is not custom, a matching custom search supplies its object name; failing
     * that, the connector object's own key is used directly.
     */
    private String getAdvancedObjectName(NetSuiteConnectorObject connectObject) {
        /*
         * All custom objects share the single custom record advanced search.
         */
        if (connectObject.isCustomObject()) {
            return NetSuiteSearchCustomObject.customObjectSearchType;
        }
        NetSuiteCustomSearch customSearch = getNetSuiteCustomSearch(connectObject);
        if (customSearch == null) {
            return connectObject.getKey();
        }
        return customSearch.getCustomSearchObjectName();
    }

    /**
     * Returns null when no basic search exists under the derived name, which leaves the caller to
     * throw.
     */
    private NetSuiteDefinitionObjectAdvanced createNetSuiteDefinitionObjectAdvancedFromBasic(String advancedObjectKey) {
        //Example: SubsidiarySearchBasic
        String key = NetSuiteSearchObjectName.getSearchBasicFromObjectName(advancedObjectKey);
        NetSuiteSearchObject basicSearchObject = this.searchObjects.get(key);
        if (basicSearchObject == null) {
            return null;
        }
        String searchAdvanced = NetSuiteSearchObjectName.getSearchAdvancedFromObjectName(advancedObjectKey);

        // The local name is the advanced search name, so when add receives "basic" with the basic
        // search type, both names reduce to the same object name and "basic" becomes the basic
        // object key.
        NetSuiteDefinitionObjectAdvanced advancedObject = new NetSuiteDefinitionObjectAdvanced(basicSearchObject.getSearchObjectNamspaceName(), searchAdvanced);
        //Example: SubsidiarySearchBasic
        advancedObject.add("basic", key);
        return advancedObject;
    }

    /**
     * A standard object with no stored definition falls back to one built from its basic search.
     * That fallback is not stored in advancedSearch, so each call builds a new one. Any other miss
     * throws, naming the connector object.
     */
    public NetSuiteDefinitionObjectAdvanced getNetSuiteDefinitionObjectAdvancedExists(NetSuiteConnectorObject connectObject) {
        String advancedObjectKey = getAdvancedObjectName(connectObject);
        NetSuiteDefinitionObjectAdvanced definitionObjectAdvanced = advancedSearch.get(advancedObjectKey);
        if (definitionObjectAdvanced == null) {
            if (connectObject.getCategory() == NetSuiteConnectorObjectCategory.StandardObject) {
                definitionObjectAdvanced = createNetSuiteDefinitionObjectAdvancedFromBasic(advancedObjectKey);
            }
        }
        if (definitionObjectAdvanced == null) {
            throw new ConnectorNetSuiteWsdlError("no definition found for search object. " + connectObject);
        }
        return definitionObjectAdvanced;
    }

    /**
     * Looks up the row search name exactly as the creators stored it; a miss throws instead of
     * returning null, and getNetSuiteSearchBasicObjectExists does the same for basic objects.
     */
    public NetSuiteSearchObjectRow getNetSuiteSearchBasicRowExists(String searchObjectKey) {
        NetSuiteSearchObjectRow searchObjectRow = searchObjectRows.get(searchObjectKey);
        if (searchObjectRow == null) {
            throw new ConnectorNetSuiteWsdlError("no definition found for search row object. " + searchObjectKey);
        }
        return searchObjectRow;
    }

    public NetSuiteSearchObject getNetSuiteSearchBasicObjectExists(String searchObjectKey) {
        NetSuiteSearchObject searchObject = searchObjects.get(searchObjectKey);
        if (searchObject == null) {
            throw new ConnectorNetSuiteWsdlError("no definition found for search basic object. " + searchObjectKey);
        }
        return searchObject;
    }

    /**
     * Like getNetSuiteCustomSearch, this needs the custom search definition to have been set.
     */
    public boolean isGenericCustomSearch(String customSearchName) {
        return netsuiteCustomSearchObjects.isGenericCustomSearch(customSearchName);
    }

    /*
     * For the custom search mapping.
     */
    public NetSuiteCustomSearchDefinition getNetSuiteCustomSearchDefinition() {
        return netsuiteCustomSearchObjects;
    }
}
