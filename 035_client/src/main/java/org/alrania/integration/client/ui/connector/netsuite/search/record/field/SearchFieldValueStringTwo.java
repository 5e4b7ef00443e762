/*
 * Holds a string criterion with one or two operands and passes both to the inherited two-value
 * helpers, for the XML and for toString alike.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;

public class SearchFieldValueStringTwo extends SearchFieldValue
{
    private final String searchValue;
    private final String searchValue2;
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public SearchFieldValueStringTwo (NetSuiteSearchOperator operator, String searchValue)
    {
        // Single-operand form: searchValue2 is null and is passed on as null to the helpers, which
        // decide how to treat it.
        this(operator, searchValue, null);
    }

    public SearchFieldValueStringTwo (NetSuiteSearchOperator operator, String searchValue, String searchValue2)
    {
        super(operator);
        this.searchValue = searchValue;
        this.searchValue2 = searchValue2;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public String getSearchValue2() {
        return searchValue2;
    }

    @Override
    protected void toXmlSearchFieldValue (StringBuilder sb)
    {
        // Both values are always passed, even when the second one is null.
        toXmlSearchFieldValue2(sb, searchValue, searchValue2);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        toString2(sb, searchValue, searchValue2);
        return sb.toString();
    }
}
