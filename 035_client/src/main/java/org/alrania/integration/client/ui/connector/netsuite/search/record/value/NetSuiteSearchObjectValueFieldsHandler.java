/*
 * Field handler for a simple search: it reads field definitions from the value's own search basic
 * and stores each parsed value directly on that NetSuiteSearchObjectValue, with no join key.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;

public class NetSuiteSearchObjectValueFieldsHandler extends
    NetSuiteSearchObjectFieldsHandler {
  private final NetSuiteSearchObjectValue searchObjectValue;

  NetSuiteSearchObjectValueFieldsHandler(int level,
      NetSuiteSearchObjectValue searchObjectValue) {
    super(level, searchObjectValue.getNetSuiteSearchBasic());
    this.searchObjectValue = searchObjectValue;
  }

  protected void put(String fieldName, SearchFieldValue value) {
    this.searchObjectValue.put(fieldName, value);
  }
}
