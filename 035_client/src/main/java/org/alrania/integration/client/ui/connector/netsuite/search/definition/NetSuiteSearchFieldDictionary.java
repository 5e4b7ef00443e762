/*
 * Builds a lookup from NetSuite search field type names to SearchField instances. init must run
 * before getSearchField finds anything. init passes the WSDL's enumeration lists by name to add,
 * which gives each field type the operators of its matching enumeration and also registers a
 * custom variant under a derived name. operatorsOf turns enumeration values into
 * NetSuiteSearchOperator constants, and listOf treats a missing enumeration as empty.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldBoolean;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldDate;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldDouble;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldEnumMultiSelect;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldLong;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldMultiSelect;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldRecordRef;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldString;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldTextNumber;

/**
 * Maps the search field type names of the NetSuite WSDL (SearchStringField,
 * SearchStringCustomField, ...) to their SearchField. init takes the WSDL's enumerations by name:
 * the "...Operator" ones give each type its operators, SearchDate the predefined dates and
 * RecordType the record types.
 */
public class NetSuiteSearchFieldDictionary implements Serializable {

    private static final String OPERATOR_SUFFIX = "Operator";

    /**
     * Filled only by init; calling init again replaces the entries that have the same type names.
     */
    private final Map<String, SearchField> searchFields = Maps.newHashMap();

    public void init(Map<String, List<String>> enumTypeList) {
        // Missing SearchDate or RecordType enumerations give empty lists rather than null.
        List<String> dates = listOf(enumTypeList, "SearchDate");
        List<String> recordTypes = listOf(enumTypeList, "RecordType");

        add(enumTypeList, "SearchStringField", new SearchFieldString(), new SearchFieldString());
        add(enumTypeList, "SearchBooleanField", new SearchFieldBoolean(), new SearchFieldBoolean());
        add(enumTypeList, "SearchDoubleField", new SearchFieldDouble(), new SearchFieldDouble());
        add(enumTypeList, "SearchLongField", new SearchFieldLong(), new SearchFieldLong());
        // SearchTextNumberField has no custom form, so no SearchTextNumberCustomField entry is
        // made.
        add(enumTypeList, "SearchTextNumberField", new SearchFieldTextNumber(), null);
        add(enumTypeList, "SearchDateField", new SearchFieldDate(dates), new SearchFieldDate(dates));
        // The custom multi-select field is built with true instead of the record type list.
        add(enumTypeList, "SearchMultiSelectField", new SearchFieldMultiSelect(recordTypes),
                new SearchFieldMultiSelect(true));
        add(enumTypeList, "SearchEnumMultiSelectField", new SearchFieldEnumMultiSelect(),
                new SearchFieldEnumMultiSelect());
        // RecordRef is registered directly with the record types; init sets no operators on it and
        // adds no custom form.
        searchFields.put("RecordRef", new SearchFieldRecordRef(recordTypes));
    }

    /**
     * Registers the field under its type name, and its custom field form (SearchStringField gives
     * SearchStringCustomField), both with the operators of the type's operator enumeration.
     */
    private void add(Map<String, List<String>> enumTypeList, String fieldType, SearchField field,
            SearchField customField) {
        // For SearchLongField the operators come from the SearchLongFieldOperator enumeration, and
        // a missing enumeration gives an empty operator list.
        List<NetSuiteSearchOperator> operators = operatorsOf(listOf(enumTypeList, fieldType + OPERATOR_SUFFIX));
        field.setNetSuiteSearchOperators(operators);
        searchFields.put(fieldType, field);
        if (customField != null) {
            // The standard field and the custom field share the same operator list instance.
            customField.setNetSuiteSearchOperators(operators);
            // replace changes every occurrence of Field, and each registered name has exactly one,
            // so SearchDateField becomes SearchDateCustomField.
            searchFields.put(fieldType.replace("Field", "CustomField"), customField);
        }
    }

    private static List<String> listOf(Map<String, List<String>> enumTypeList, String name) {
        List<String> values = enumTypeList.get(name);
        // ImmutableList.copyOf throws on null elements, so an enumeration list with a null in it
        // fails here.
        return values == null ? ImmutableList.<String>of() : ImmutableList.copyOf(values);
    }

    /**
     * Operator values this client does not know are left out.
     */
    private static List<NetSuiteSearchOperator> operatorsOf(List<String> values) {
        List<NetSuiteSearchOperator> operators = Lists.newArrayList();
        for (String value : values) {
            try {
                // valueOf needs the exact constant name. Unknown names throw
                // IllegalArgumentException and are dropped, and the remaining operators keep their
                // enumeration order.
                operators.add(NetSuiteSearchOperator.valueOf(value));
            } catch (IllegalArgumentException e) {
                // not an operator of this client
            }
        }
        return operators;
    }

    /**
     * The field of the type name, or null for a type that is not searchable.
     */
    public SearchField getSearchField(String fieldType) {
        // The result is also null when init has not yet run.
        return searchFields.get(fieldType);
    }
}
