/*
 * Holds a date search criterion that is either one predefined value or an explicit pair of values,
 * and writes whichever form is set into the XML and into the debug string. A non-empty
 * predefinedSearchValue always wins. Both toXmlSearchFieldValue and toString check it first and
 * then ignore searchValue and searchValue2, so the two forms never appear together in the output.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

import com.google.common.base.Strings;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;

public class SearchFieldValueDate extends SearchFieldValue
{
    private final String predefinedSearchValue;
    private final String searchValue;
    private final String searchValue2;
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public SearchFieldValueDate (NetSuiteSearchOperator operator, String predefinedSearchValue, String searchValue, String searchValue2)
    {
        super(operator);
        this.predefinedSearchValue = predefinedSearchValue;
        this.searchValue = searchValue;
        this.searchValue2 = searchValue2;
    }

    /**
     * Predefined-only form: both explicit values are null, so the output depends on
     * predefinedSearchValue alone.
     */
    public SearchFieldValueDate (NetSuiteSearchOperator operator, String predefinedSearchValue)
    {
        this(operator, predefinedSearchValue, null, null);
    }

    /**
     * Explicit form: the predefined value is null, so Strings.isNullOrEmpty routes the output to
     * the searchValue pair.
     */
    public SearchFieldValueDate (NetSuiteSearchOperator operator, String searchValue, String searchValue2)
    {
        this(operator, null, searchValue, searchValue2);
    }

    public String getPredefinedSearchValue() {
        return predefinedSearchValue;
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
        // An empty predefined string counts as absent. For example, ("", "a", "b") writes the pair
        // a, b and not the predefined element.
        if (Strings.isNullOrEmpty(predefinedSearchValue)) {
            toXmlSearchFieldValue2(sb, searchValue, searchValue2);
        } else {
            toXmlSearchFieldValueImpl(sb, "predefinedSearchValue", predefinedSearchValue);
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        if (Strings.isNullOrEmpty(predefinedSearchValue)) {
            toString2(sb, searchValue, searchValue2);
        } else {
            append(sb, "predefinedSearchValue", predefinedSearchValue);
        }
        return sb.toString();
    }
}
