/*
 * Collects the record references chosen for a multi-select search criterion and writes each one as
 * its own searchValue element. It passes each reference the flag that says whether the field is
 * custom, and the reference formats itself from that. Values arrive through add after
 * construction; the list starts empty and keeps insertion order and duplicates.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;

public class SearchFieldValueMultiSelect extends SearchFieldValue
{
    private final List<NetSuiteRecordRef> searchValue;
    private final boolean isCustomField;
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public SearchFieldValueMultiSelect(NetSuiteSearchOperator operator, boolean isCustomField)
    {
        super (operator);
        searchValue = Lists.newArrayList();
        this.isCustomField = isCustomField;
    }

    public void add (NetSuiteRecordRef value) {
        searchValue.add(value);
    }

    public List<NetSuiteRecordRef> getSearchValue() {
        // Returns the live list, so changes a caller makes show up in later XML and toString
        // output.
        return searchValue;
    }

    @Override
    protected void toXmlSearchFieldValue (StringBuilder sb)
    {
        // When no values have been added, nothing is written for the value part.
        for (NetSuiteRecordRef value : searchValue) {
            value.toXml(sb, "searchValue", isCustomField);
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("  searchValue {");
        for (NetSuiteRecordRef value : searchValue) {
            sb.append("[").append(value.toString()).append("] ");
        }
        sb.append("}");
        return sb.toString();
    }
}
