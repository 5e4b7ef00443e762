/*
 * Subclasses supply the value count and the SAX handler that parses the field's values. The base
 * class keeps the operator list, which starts empty and can only be replaced through the
 * package-private setter. So only code in this package can assign operators, and every subclass
 * offers none until that happens.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.record.value.SearchFieldSaxHandler;

/**
 * The definition of one kind of NetSuite search field: how many values it takes, how its values
 * are parsed, and which operators it offers. The operators come from the WSDL's operator
 * enumeration of the field type (see NetSuiteSearchFieldDictionary).
 */
public abstract class SearchField implements Serializable {

    private List<NetSuiteSearchOperator> operators = ImmutableList.of();

    /**
     * How many values the field takes: 1 for one value, 2 for a range, 3 for a list.
     */
    public abstract int definedValueNumber();

    public abstract SearchFieldSaxHandler newSearchFieldValueSaxHandler();

    /**
     * The predefined values the field offers, or null if it has none.
     */
    public List<String> getPredefinedList() {
        return null;
    }

    /**
     * The operators in WSDL order; empty for a field without operators.
     */
    public List<NetSuiteSearchOperator> getNetSuiteSearchOperators() {
        return operators;
    }

    void setNetSuiteSearchOperators(List<NetSuiteSearchOperator> operators) {
        // Copied into an immutable list so the getter can hand it out without callers changing it.
        // A null element makes the copy fail with NullPointerException.
        this.operators = ImmutableList.copyOf(operators);
    }
}
