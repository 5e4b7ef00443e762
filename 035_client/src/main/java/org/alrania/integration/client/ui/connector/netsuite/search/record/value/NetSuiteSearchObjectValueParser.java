/*
 * Turns query XML into a NetSuiteSearchRecordValue by running a fresh
 * NetSuiteSearchObjectValueAdvancedHandler over it with SaxParsers.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import com.google.common.base.Strings;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.ConnectorNetSuiteWsdlError;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchRecord;
import org.alrania.xml.sax.SaxParsers;
import org.xml.sax.SAXException;

public class NetSuiteSearchObjectValueParser {
  private final NetSuiteSearchRecord searchRecord;

  static NetSuiteSearchRecordValue parse(NetSuiteSearchRecord searchRecord,
      String xml) {
    // Null or empty XML is refused before any parser is made.
    if (Strings.isNullOrEmpty(xml)) {
      throw new RuntimeException(
          "The query xml cannot be empty under normal condition");
    }

    return new NetSuiteSearchObjectValueParser(searchRecord).parse(xml);
  }

  private NetSuiteSearchObjectValueParser(NetSuiteSearchRecord searchRecord) {
    this.searchRecord = searchRecord;
  }

  NetSuiteSearchRecordValue parse(String xml) {
    NetSuiteSearchObjectValueAdvancedHandler handler = new NetSuiteSearchObjectValueAdvancedHandler(
        this.searchRecord);

    try {
      SaxParsers.parseString(xml, handler, true);
    } catch (SAXException e) {
      throw new ConnectorNetSuiteWsdlError(e);
    }

    // If no searchRecord element appeared, the value comes back with nothing set.
    return handler.getSearchRecordValue();
  }
}
