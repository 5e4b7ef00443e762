/*
 * Accumulates the criteria and the result columns of one search built on a search record. Both are
 * keyed by search object key, and the collected entries are used to pick the search category and
 * the XML namespaces to declare. Entries are created lazily from the record's metadata the first
 * time a key is used, and later calls with the same key add to the existing entry. A non-empty
 * saved search id overrides everything else when the category is chosen.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchNamespacePrefixes;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchBasic;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchBasicRow;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchRecord;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchCategory;

public class NetSuiteSearchAdvancedValue
{
    /**
     * Package-visible and mutable. Keys are search object keys, and each value holds that object's
     * field values.
     */
    final Map<String, NetSuiteSearchObjectValue> criteria = Maps.newHashMap();
    final Map<String, NetSuiteSearchObjectValueRow> columns = Maps.newHashMap();
    /**
     * Supplies the metadata for new entries, the basic object key and the namespace prefix.
     */
    private final NetSuiteSearchRecord searchRecord;
    private String savedSearchId;
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    NetSuiteSearchAdvancedValue (NetSuiteSearchRecord searchRecord)
    {
        super();
        this.searchRecord = searchRecord;
    }

    NetSuiteSearchObjectValue getNetSuiteSearchObjectValue (String searchBasic) {
        return criteria.get(searchBasic);
    }

    private NetSuiteSearchObjectValue getOrNewNetSuiteSearchObjectValue (String searchBasic)
    {
        // An unknown key creates a new value from the record's metadata for that key and stores
        // it. A second call with the same key therefore returns the same instance.
        NetSuiteSearchObjectValue in = getNetSuiteSearchObjectValue(searchBasic);
        if (in == null) {
            NetSuiteSearchBasic out = searchRecord.getNetSuiteSearchBasic(searchBasic);
            in = new NetSuiteSearchObjectValue(out);
            criteria.put(searchBasic, in);
        }
        return in;
    }

    final Map<String, NetSuiteSearchObjectValue> getCriteria() {
        return criteria;
    }

    final Map<String, NetSuiteSearchObjectValueRow> getColumns() {
        return columns;
    }

    boolean hasCriteria()
    {
        return ! criteria.isEmpty();
    }

    boolean hasColumns()
    {
        return ! columns.isEmpty();
    }

    /**
     * Creates the criteria entry for the object if needed, then stores the field value under the
     * field key inside it.
     */
    void put (String searchObjectKey, String searchFieldKey, SearchFieldValue searchFieldValue) {
        NetSuiteSearchObjectValue searchObjectValue = getOrNewNetSuiteSearchObjectValue(searchObjectKey);
        searchObjectValue.put(searchFieldKey, searchFieldValue);
    }

    NetSuiteSearchObjectValueRow getNetSuiteSearchObjectValueRow (String searchBasic) {
        return columns.get(searchBasic);
    }

    void putRow (String searchBasic, String searchBasicRow)
    {
        // Uses the same lazy creation as criteria, but in columns and from the row metadata. Each
        // call adds one column name to that row entry.
        NetSuiteSearchObjectValueRow searchObjectValueRow = getNetSuiteSearchObjectValueRow(searchBasic);
        if (searchObjectValueRow == null) {
            NetSuiteSearchBasicRow out = searchRecord.getNetSuiteSearchBasicRow(searchBasic);
            searchObjectValueRow = new NetSuiteSearchObjectValueRow(out);
            columns.put(searchBasic, searchObjectValueRow);
        }
        searchObjectValueRow.add(searchBasicRow);
    }

    NetSuiteSearchNamespacePrefixes getNamespacePrefix() {
        return searchRecord.getNamespacePrefix();
    }

    String getSavedSearchId() {
        return savedSearchId;
    }

    void setSavedSearchId(String savedSearchId)
    {
        // Trims surrounding whitespace, so an id made only of spaces becomes empty and counts as
        // no saved search when the category is chosen. A null id stays null.
        if (savedSearchId != null) {
            savedSearchId = savedSearchId.trim();
        }
        this.savedSearchId = savedSearchId;
    }

    public NetSuiteSearchCategory getNetSuiteSearchTypeFromValue()
    {
        NetSuiteSearchCategory result;
        if (! Strings.isNullOrEmpty(savedSearchId)) {
            result = NetSuiteSearchCategory.NetSuiteSearchAdvancedSavedSearch;
        } else {
            // Any column gives the advanced category. Otherwise, two or more criteria objects, or
            // a single object that is not the basic object, give the plain search. Criteria only
            // on the basic object, or no criteria at all, give the basic category. For example,
            // {basic key} yields basic, while {other key} yields search.
            if (hasColumns())
                result = NetSuiteSearchCategory.NetSuiteSearchAdvanced;
            else if (criteria.size() > 1)
                result = NetSuiteSearchCategory.NetSuiteSearch;
            else if (! criteria.containsKey(searchRecord.getBasicObjectKey()) && criteria.size() > 0) {
                result = NetSuiteSearchCategory.NetSuiteSearch;
            }
            else
                result = NetSuiteSearchCategory.NetSuiteSearchBasic;
        }
        return result;
    }

    Set<String> getNamespaces() {
        // A set keeps each namespace once, however many entries share it. The record's own
        // namespace and its basic object's namespace are included even when there are no criteria
        // or columns.
        Set<String> namespaces = Sets.newHashSet();
        namespaces.add(searchRecord.getSearchObjectNamespace());
        namespaces.add(searchRecord.getNetSuiteSearchBasic().getSearchObjectNamespace());

        for (final Map.Entry<String, NetSuiteSearchObjectValueRow> entry : columns.entrySet()) {
            namespaces.add(entry.getValue().getNetSuiteSearchBasicRow().getSearchObjectNamespace());
        }

        for (final Map.Entry<String, NetSuiteSearchObjectValue> entry : criteria.entrySet()) {
            namespaces.add(entry
                    .getValue()
                    .getNetSuiteSearchBasic()
                    .getSearchObjectNamespace());
        }
        return namespaces;
    }

    void setSpecialTypeField ()
    {
        // Applies only when the basic object needs the special field. It then creates the basic
        // criteria entry if absent, so this call can make hasCriteria true.
        if (searchRecord.getNetSuiteSearchBasic().requireSpecialField()) {
            getOrNewNetSuiteSearchObjectValue(searchRecord.getBasicObjectKey()).setSpecialTypeField();
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////
}
