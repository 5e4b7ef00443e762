/*
 * Holds one custom record type's internal ID and wraps it as a record reference search value. The
 * constants give the advanced key that NetSuiteDefinitionQueryBuilder uses for every custom object
 * and the field name that isCustomObjectTypeField matches.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

import org.alrania.integration.client.ui.connector.netsuite.search.record.field.NetSuiteRecordRef;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValueRecordRef;

/**
 * See the definition for CustomRecordSearchAdvanced.
 * 
 */
public class NetSuiteSearchCustomObject {

    public static final String customObjectSearchType = "CustomRecord";
    public static final String customObjectFieldName = "recType";

    private final String customObjectInternalId;

    public NetSuiteSearchCustomObject(String customObjectInternalId) {
        this.customObjectInternalId = customObjectInternalId;
    }

    String getCustomObjectInternalId() {
        return customObjectInternalId;
    }

    /**
     * The value carries no operator, only a record reference whose internal ID is this object's
     * ID; each call builds a new reference.
     */
    public SearchFieldValueRecordRef getCustomObjectValue() {
        NetSuiteSearchOperator operator = null;
        NetSuiteRecordRef record = new NetSuiteRecordRef();
        record.setInternalId(customObjectInternalId);
        return new SearchFieldValueRecordRef(operator, record);
    }

    public static boolean isCustomObjectTypeField(String fieldName) {
        return customObjectFieldName.equals(fieldName);
    }
}
