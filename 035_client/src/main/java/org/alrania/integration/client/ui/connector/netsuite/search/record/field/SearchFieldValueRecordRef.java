/*
 * Wraps a single record reference as a search criterion. Its toXml override hands the whole
 * element to the reference itself, so the operator held by the base class is not passed along on
 * that path.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.apache.commons.lang.NotImplementedException;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchCustomField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.NetSuiteSearchCustomFieldId;

public class SearchFieldValueRecordRef extends SearchFieldValue
{
    private final NetSuiteRecordRef searchValue;

    public SearchFieldValueRecordRef(NetSuiteSearchOperator operator, NetSuiteRecordRef searchValue) {
        super(operator);
        this.searchValue = searchValue;
    }

    public NetSuiteRecordRef getSearchValue() {
        return searchValue;
    }

    @Override
    public void toXml (StringBuilder sb, String tag, NetSuiteSearchCustomField customField, NetSuiteSearchCustomFieldId searchCustomFieldId)
    {
        // Only whether a custom field is given matters here; searchCustomFieldId is not used.
        // searchValue must be non-null both here and in toString.
        searchValue.toXml(sb, tag, customField != null);
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void toXmlSearchFieldValue (StringBuilder sb)
    {
        // This class's toXml does not reach this method, because it writes the reference without
        // it.
        throw new NotImplementedException();
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(searchValue.toString());
        return sb.toString();
    }
}
