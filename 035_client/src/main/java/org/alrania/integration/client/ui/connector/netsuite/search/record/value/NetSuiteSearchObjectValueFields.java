/*
 * Keeps the filter values entered for one search-basic definition: values by field name, plus a
 * sorted map from the definition's field index to the name, so callers can walk the filters in
 * definition order.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.SortedMap;

import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchBasic;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchObjectSpecialField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;

public class NetSuiteSearchObjectValueFields {
  private final NetSuiteSearchBasic searchObjectFields;
  private final Map<String, SearchFieldValue> filters = Maps.newHashMap();
  private final SortedMap<Integer, String> filtersIndex = Maps
      .newTreeMap();

  public NetSuiteSearchObjectValueFields(NetSuiteSearchBasic searchObjectFields) {
    this.searchObjectFields = searchObjectFields;
  }

  public NetSuiteSearchBasic getNetSuiteSearchObjectAllFields() {
    return this.searchObjectFields;
  }

  /**
   * Only definitions that require a special field get one, and it is stored through put like any
   * user filter.
   */
  public void setSpecialTypeField() {
    if (!this.searchObjectFields.requireSpecialField())
      return;

    NetSuiteSearchObjectSpecialField netSuiteSearchObjectSpecialField = this.searchObjectFields
        .getNetSuiteSearchObjectSpecialField();

    put(netSuiteSearchObjectSpecialField.getFieldName(),
        netSuiteSearchObjectSpecialField.getSearchFieldValue());
  }

  /**
   * Putting a name again replaces its value and rewrites the same index entry, so each name
   * appears once in both maps. The TreeMap rejects a null index, throwing before the value is
   * stored.
   */
  public void put(String fieldName, SearchFieldValue value) {
    Integer fieldIndex = this.searchObjectFields.getFieldIndex(fieldName);

    this.filtersIndex.put(fieldIndex, fieldName);
    this.filters.put(fieldName, value);
  }

  SearchFieldValue get(String fieldName) {
    return this.filters.get(fieldName);
  }

  /**
   * Returns the live map, so changes a caller makes alter this store.
   */
  public final Map<String, SearchFieldValue> getFilters() {
    return this.filters;
  }

  public boolean hasFilters() {
    return this.filters.size() > 0;
  }

  final SortedMap<Integer, String> getFiltersIndex() {
    return this.filtersIndex;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();

    // Entries follow hash order, with no separator between them.
    for (Map.Entry entry : this.filters.entrySet()) {
      builder.append((String) entry.getKey()).append(":").append(entry.toString());
    }

    return builder.toString();
  }
}
