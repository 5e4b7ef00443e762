/*
 * Field handler for column rows under one join element: it takes its row definition by join key
 * and adds each parsed column name to the record value under that key.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

public class NetSuiteSearchObjectValueRowFieldsHandler extends
    NetSuiteSearchObjectRowFieldsHandler {
  private final NetSuiteSearchRecordValue searchObjectValueRow;
  private final String joinKey;

  NetSuiteSearchObjectValueRowFieldsHandler(int level, String joinKey,
      NetSuiteSearchRecordValue searchObjectValueRow) {
    super(level, searchObjectValueRow.getNetSuiteSearchRecord()
        .getNetSuiteSearchBasicRow(joinKey));

    this.searchObjectValueRow = searchObjectValueRow;
    this.joinKey = joinKey;
  }

  protected void add(String fieldName) {
    this.searchObjectValueRow.putRow(this.joinKey, fieldName);
  }
}
