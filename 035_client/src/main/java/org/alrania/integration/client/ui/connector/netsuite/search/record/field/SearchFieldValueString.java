/*
 * Holds a single string search criterion plus a flag for posting period dates, and the flag
 * changes how the XML is written. A flagged value goes out under the caller's tag without the
 * inherited toXml. All other values go to the inherited toXml, and toXmlSearchFieldValue supplies
 * the single value through the shared helper.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchCustomField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.NetSuiteSearchCustomFieldId;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.XmlUtils;

public class SearchFieldValueString extends SearchFieldValue
{
    private final String searchValue;
    /**
     * Fixed at construction. The two-argument constructor sets it to false, so only callers that
     * pass true get the plain element form.
     */
    private final boolean isSearchFieldPostingPeriodDate;
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public SearchFieldValueString (NetSuiteSearchOperator operator, String searchValue, boolean isSearchFieldPostingPeriodDate)
    {
        super(operator);
        this.searchValue = searchValue;
        this.isSearchFieldPostingPeriodDate = isSearchFieldPostingPeriodDate;
    }

    public SearchFieldValueString (NetSuiteSearchOperator operator, String searchValue)
    {
        this (operator, searchValue, false);
    }

    public String getSearchValue() {
        return searchValue;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void toXml (StringBuilder sb, String tag, NetSuiteSearchCustomField customField, NetSuiteSearchCustomFieldId searchCustomFieldId)
    {
        // When the flag is set, the customField and searchCustomFieldId arguments are ignored, so
        // a flagged value carries no custom-field attributes and no operator.
        if (isSearchFieldPostingPeriodDate) {
            // posting period dates are written as a plain element value
            XmlUtils.ElementValue(sb, tag, searchValue);
        } else {
            super.toXml(sb, tag, customField, searchCustomFieldId);
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void toXmlSearchFieldValue (StringBuilder sb)
    {
        // Calls the single-value overload inherited from SearchFieldValue. It is not recursive,
        // because the argument lists differ.
        toXmlSearchFieldValue(sb, searchValue);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        toString(sb, searchValue);
        return sb.toString();
    }
}
