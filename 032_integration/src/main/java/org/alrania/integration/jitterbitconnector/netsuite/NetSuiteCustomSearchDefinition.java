/*
 * Registers custom search names and resolves them to NetSuiteCustomSearch objects. Each put
 * records the lower-cased name against its custom search object name and adds it to the sorted
 * connector object list. A name without a full name becomes a generic search; one with a full name
 * becomes a subtype of the NetSuiteCustomSearch for that object, created on first use. Lookups by
 * name go from name to custom search object name to NetSuiteCustomSearch, and get does the last
 * step.
 */
package org.alrania.integration.jitterbitconnector.netsuite;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NetSuiteCustomSearchDefinition implements Serializable {
    public static String ITEM = "Item";
    public static String TRANSACTION = "Transaction";

    private final Map<String, NetSuiteCustomSearch> customSearches = Maps.newHashMap();
    private final Map<String, String> genericCustomSearchNames = Maps.newHashMap();
    private final Map<String, String> nameToCustomSearchObjectName = Maps.newHashMap();
    private final Map<String, String> connectorObjectList = Maps.newTreeMap();

    /**
     * Item and Transaction start as generic searches mapped to themselves, so
     * isGenericCustomSearch is true for them before any put.
     */
    public NetSuiteCustomSearchDefinition() {
        genericCustomSearchNames.put(TRANSACTION, TRANSACTION);
        genericCustomSearchNames.put(ITEM, ITEM);
    }

    public Map<String, NetSuiteCustomSearch> getNetSuiteCustomSearchObjects() {
    	return customSearches;
    }
    
    public Map<String, String> getGenericCustomSearchNames() {
    	return genericCustomSearchNames;
    }

    public void put(final String customSearchObjectName, final String name, final String fullName) {
        put(customSearchObjectName, name, fullName, null);
    }

    public boolean isGenericCustomSearch(final String name) {
        return genericCustomSearchNames.containsKey(name);
    }

    public void put(final String customSearchObjectName, final String name, final String fullName,
                    final List<String> propertyNames) {
        // This is written before the branch so that generic names and subtype names alike are
        // found, without regard to case, by isCustomSearchObject and
        // getNetSuiteCustomSearch(String).
        nameToCustomSearchObjectName.put(name.toLowerCase(), customSearchObjectName);
        // A null or empty fullName marks a generic search. The name is stored with its exact case
        // and no subtype is made, e.g. put("X", "Foo", null) makes getGenericCustomSearch("Foo")
        // return get("X").
        if (Strings.isNullOrEmpty(fullName)) {
            genericCustomSearchNames.put(name, customSearchObjectName);
            connectorObjectList.put(name, customSearchObjectName);
            return;
        }
        connectorObjectList.put(name, customSearchObjectName);
        NetSuiteCustomSearch customSearch = customSearches.get(customSearchObjectName);
        if (customSearch == null) {
            customSearch = new NetSuiteCustomSearch(customSearchObjectName);
            customSearches.put(customSearchObjectName, customSearch);
        }
        customSearch.put(name, fullName, propertyNames);
    }
    
    private String getCustomSearchObjectName(String name) {
    	return nameToCustomSearchObjectName.get(name.toLowerCase());
    }
    
    /**
     * genericCustomSearchNames is case-sensitive, unlike the lower-cased reverse map. The result
     * is null when the name is unknown, or when no subtype has been put for its object, since only
     * subtype puts fill customSearches.
     */
    public final NetSuiteCustomSearch getGenericCustomSearch(final String name){
    	final String customSearchObjectName = genericCustomSearchNames.get(name);
        if (customSearchObjectName == null) {
            return null;
        }
        return get(customSearchObjectName);
    }

    /**
     * Objects outside the item and transaction search categories give null. A search object whose
     * key is not registered throws. The full key, category tag included, is the lookup name.
     */
    public final NetSuiteCustomSearch getNetSuiteCustomSearch(NetSuiteConnectorObject object) {
    	if (!object.isCustomSearch()) {
    		return null;
    	}
    	final NetSuiteCustomSearch customSearch = getNetSuiteCustomSearch(object.getKey());
    	if (customSearch == null) {
    		throw new RuntimeException(
				"No custom search defintion found for "+object.getKey());
    	}
    	return customSearch;
    }
    public final NetSuiteCustomSearch getNetSuiteCustomSearch(final String name){
    	final String customSearchObjectName = getCustomSearchObjectName(name);
        if (customSearchObjectName == null) {
            return null;
        }
        return get(customSearchObjectName);
    }
    public final NetSuiteCustomSearch get(final String customSearchObjectName) {
        return customSearches.get(customSearchObjectName);
    }

    public boolean isCustomSearchObject(String objectName) {
        return nameToCustomSearchObjectName.containsKey(objectName.toLowerCase());
    }

    public Map<String, String> getCustomSearchObjects() {
        return connectorObjectList;
    }

}
