/*
 * Pairs one custom search object with sets of custom fields keyed by object name; put replaces any
 * earlier entry under the same name.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchObjectCustomFields;

public class NetSuiteSearchCustomFields {
    private final NetSuiteSearchCustomObject customObject;
    private final Map<String, NetSuiteSearchObjectCustomFields> customFields = Maps.newHashMap();

    public NetSuiteSearchCustomFields(NetSuiteSearchCustomObject customObject) {
        this.customObject = customObject;
    }

    public NetSuiteSearchCustomObject getNetSuiteSearchCustomObject() {
        return customObject;
    }

    public void put(String objectName, NetSuiteSearchObjectCustomFields customField) {
        this.customFields.put(objectName, customField);
    }

    public NetSuiteSearchObjectCustomFields get(String objectName) {
        return customFields.get(objectName);
    }
    
    /**
     * Returns the sole entry when the map holds exactly one; with none or with several, it returns
     * null instead of choosing one.
     */
    public NetSuiteSearchObjectCustomFields getOnlyOne() {
        if (this.customFields.size() == 1) {
            for (Map.Entry<String, NetSuiteSearchObjectCustomFields> entry : this.customFields.entrySet()) {
                return entry.getValue();
            }
        }
        return null;
    }
}
