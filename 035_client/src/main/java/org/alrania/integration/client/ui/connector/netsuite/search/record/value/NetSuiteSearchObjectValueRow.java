/*
 * Collects the column names chosen for one search row definition and can list them by the
 * definition's field index.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchBasicRow;

public class NetSuiteSearchObjectValueRow {
  private final NetSuiteSearchBasicRow searchBasicRow;
  /**
   * Keyed by name, so adding a name twice keeps one entry, and getFilters iterates in natural
   * string order.
   */
  private final Map<String, Integer> fields = Maps.newTreeMap();

  public NetSuiteSearchObjectValueRow(NetSuiteSearchBasicRow searchBasicRow) {
    this.searchBasicRow = searchBasicRow;
  }

  public NetSuiteSearchBasicRow getNetSuiteSearchBasicRow() {
    return this.searchBasicRow;
  }

  public void add(String fieldName) {
    Integer fieldIndex = this.searchBasicRow.getFieldIndex(fieldName);
    this.fields.put(fieldName, fieldIndex);
  }

  public Set<Map.Entry<Integer, String>> getFiltersIndexSet() {
    // Builds a new index-to-name map on each call, so the set is ordered by definition index; if
    // two names shared an index, only the later one in name order would remain.
    Map<Integer, String> map = Maps.newTreeMap();

    for (Map.Entry<String, Integer> entry : this.fields.entrySet()) {
      map.put(entry.getValue(), entry.getKey());
    }

    return map.entrySet();
  }

  public Set<String> getFilters() {
    return this.fields.keySet();
  }

  public boolean hasFilters() {
    return this.fields.size() > 0;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();

    if (hasFilters()) {
      builder.append("columns: ");
    }

    for (String fieldName : getFilters()) {
      builder.append(fieldName).append(";");
    }

    return builder.toString();
  }
}
