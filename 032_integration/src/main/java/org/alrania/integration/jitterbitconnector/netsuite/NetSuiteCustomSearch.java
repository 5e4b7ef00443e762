/*
 * Holds the subtypes of one custom search object. They are keyed by lower-cased name so that get
 * finds a subtype whatever case the caller uses, while a sorted set keeps the names as first
 * spelled. Entries are added through the package-private put methods, which
 * NetSuiteCustomSearchDefinition calls for each name it registers with a full name.
 */
package org.alrania.integration.jitterbitconnector.netsuite;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.design.netsuite.config.NetSuiteCustomSearchSubtype;

public class NetSuiteCustomSearch implements Serializable {
    
    private final String customSearchObjectName;
    private final Map<String, NetSuiteCustomSearchSubtype> subTypes = Maps.newHashMap();
    /**
     * The TreeSet sorts names case-sensitively, so "b" and "B" are both kept here even though they
     * share one entry in subTypes.
     */
    private final Set<String> subTypeNames = Sets.newTreeSet();
    
    public NetSuiteCustomSearch(final String customSearchObjectName) {
        this.customSearchObjectName = customSearchObjectName;
    }
    
    void put(final String name, final String fullName, final List<String> propertyNames) {
        put(name, new NetSuiteCustomSearchSubtype(name, fullName, propertyNames));
    }
    
    public Map<String, NetSuiteCustomSearchSubtype> getSubTypes() {
        return subTypes;
    }
    
    /**
     * Putting a name again in any case replaces the subtype in the map, while the set gains each
     * new spelling. So size() can be smaller than getSubTypeNames().size().
     */
    void put(final String name, final NetSuiteCustomSearchSubtype subType) {
        subTypeNames.add(name);
        subTypes.put(name.toLowerCase(), subType);
    }
    
    public NetSuiteCustomSearchSubtype get(final String subType) {
        return subTypes.get(subType.toLowerCase());
    }
    
    public Set<String> getSubTypeNames() {
    	return subTypeNames;
    }

    public String getCustomSearchObjectName() {
        return customSearchObjectName;
    }
    
    public int size() {
        return subTypes.size();
    }

}
