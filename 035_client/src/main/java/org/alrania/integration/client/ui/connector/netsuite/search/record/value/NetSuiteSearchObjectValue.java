/*
 * Holds the filter values chosen for one search-basic object, pairing the NetSuiteSearchBasic
 * definition it was built from with a NetSuiteSearchObjectValueFields store made from that same
 * definition. Puts, filter reads and the special-field call pass straight through to the store,
 * while name and namespace come from the definition.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import java.util.Map;

import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchBasic;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;

public class NetSuiteSearchObjectValue {
  final NetSuiteSearchBasic searchObjectFields;
  final NetSuiteSearchObjectValueFields searchObjectValueFields;

  public NetSuiteSearchObjectValue(NetSuiteSearchBasic searchObjectFields) {
    this.searchObjectFields = searchObjectFields;
    // The store shares the definition, so the field indexes it records on put come from the same
    // object.
    this.searchObjectValueFields = new NetSuiteSearchObjectValueFields(searchObjectFields);
  }

  public NetSuiteSearchBasic getNetSuiteSearchBasic() {
    return this.searchObjectFields;
  }

  public NetSuiteSearchObjectValueFields getNetSuiteSearchObjectValueFields() {
    return this.searchObjectValueFields;
  }

  /**
   * Returns the same definition object as getNetSuiteSearchBasic.
   */
  public NetSuiteSearchBasic getNetSuiteSearchObjectAllFields() {
    return this.searchObjectFields;
  }

  public void put(String fieldName, SearchFieldValue value) {
    this.searchObjectValueFields.put(fieldName, value);
  }

  public final Map<String, SearchFieldValue> getFilters() {
    return this.searchObjectValueFields.getFilters();
  }

  public String getSearchObjectLocalName() {
    return this.searchObjectFields.getSearchObjectLocalName();
  }

  public String getSearchObjectNamespace() {
    return this.searchObjectFields.getSearchObjectNamespace();
  }

  public boolean hasFilters() {
    return this.searchObjectValueFields.hasFilters();
  }

  void setSpecialTypeField() {
    this.searchObjectValueFields.setSpecialTypeField();
  }

  @Override
  public String toString() {
    // Shows only the stored filters, not the object's name or namespace.
    return this.searchObjectValueFields.toString();
  }
}
