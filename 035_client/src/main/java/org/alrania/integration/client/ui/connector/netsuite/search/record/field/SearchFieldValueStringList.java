/*
 * Collects several strings for one search criterion. Each string is written through the inherited
 * single-value helper in insertion order, and toString prints them separated by commas.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;

public class SearchFieldValueStringList extends SearchFieldValue
{
    private final List<String> searchValue;
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public SearchFieldValueStringList (NetSuiteSearchOperator operator)
    {
        super(operator);
        searchValue = Lists.newArrayList();
    }

    public void add (String value) {
        searchValue.add(value);
    }

    public List<String> getSearchValue() {
        // Returns the live list, so edits a caller makes change what is written later.
        return searchValue;
    }

    @Override
    protected void toXmlSearchFieldValue (StringBuilder sb)
    {
        for (String value : searchValue) {
            toXmlSearchFieldValue(sb, value);
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("  searchValue [");
        // first becomes true once the first value has been appended, and from then on a comma goes
        // before each value. Values a and b print as "[a, b]"; an empty list prints as "[]".
        boolean first = false;
        for (String value : searchValue) {
            if (first) {
                sb.append(", ");
            } else {
                first = true;
            }
            sb.append(value);
        }
        sb.append("]");
        return sb.toString();
    }
}
