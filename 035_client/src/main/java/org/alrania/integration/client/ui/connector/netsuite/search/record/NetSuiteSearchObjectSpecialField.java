/*
 * Decides the extra type field a search needs. A custom search object gives "type" with its type
 * value, and a custom object gives "recType" with its custom object value. With neither, no
 * special field is required and both getters return null. When both are set, the custom search
 * object wins.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record;

import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchCustomObject;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;

public class NetSuiteSearchObjectSpecialField {

    private final NetSuiteCustomSearchObject customSearchObject;
    private final NetSuiteSearchCustomObject customObject;

    NetSuiteSearchObjectSpecialField(NetSuiteCustomSearchObject customSearchObject, NetSuiteSearchCustomObject customObject) {
        this.customSearchObject = customSearchObject;
        this.customObject = customObject;
    }

    public String getFieldName() {
        if (customSearchObject != null) {
            return "type";
        }
        if (customObject != null) {
            return "recType";
        }
        return null;
    }

    public SearchFieldValue getSearchFieldValue() {
        if (customSearchObject != null) {
            return customSearchObject.getTypeFieldValue();
        }
        if (customObject != null) {
            return customObject.getCustomObjectValue();
        }
        return null;
    }

    public boolean requireSpecialField() {
        return (customSearchObject != null || customObject != null);
    }

    public void setCustomSearchSubtypes(List<String> subtypes) {
        // Requires a custom search object: with only a custom object or with none, this throws
        // NullPointerException.
        customSearchObject.setCustomSearchSubtypes(subtypes);
    }
}
