/*
 * Routes the field values parsed under one join element into the shared NetSuiteSearchRecordValue,
 * tagged with that join's key.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;

public class NetSuiteSearchObjectValueFieldsAdvancedHandler extends
    NetSuiteSearchObjectFieldsHandler {
  private final NetSuiteSearchRecordValue searchObjectValue;
  private final String joinKey;

  NetSuiteSearchObjectValueFieldsAdvancedHandler(int level, String joinKey,
      NetSuiteSearchRecordValue searchObjectValue) {
    // Field definitions come from the record's search basic for this join key.
    super(level, searchObjectValue.getNetSuiteSearchRecord()
        .getNetSuiteSearchBasic(joinKey));
    this.searchObjectValue = searchObjectValue;
    this.joinKey = joinKey;
  }

  protected void put(String fieldName, SearchFieldValue value) {
    this.searchObjectValue.put(this.joinKey, fieldName, value);
  }
}
