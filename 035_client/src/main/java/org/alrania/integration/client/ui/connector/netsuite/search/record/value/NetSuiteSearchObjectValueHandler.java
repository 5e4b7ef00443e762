/*
 * Parses a query that holds one basic search into a NetSuiteSearchObjectValue. A searchRecord
 * element in the message namespace must carry an xsi:type that ends in SearchBasic and whose local
 * name matches the definition; otherwise a RuntimeException stops the parse. After that, every
 * element below the record goes to a field handler one level down, and closing the record resets
 * the state. Unlike the advanced handler, this one has no handling for saved searches or for
 * criteria and columns groups.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import com.google.common.base.Strings;

import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchBasic;
import org.alrania.integration.jitterbitconnector.XmlQName;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NetSuiteSearchObjectValueHandler extends NetSuiteXmlSaxHandler {
  private final NetSuiteSearchBasic searchObject;
  private final NetSuiteSearchObjectValue searchObjectValue;
  private boolean isInsideSearchRecord;
  private int searchRecordLevel;
  private NetSuiteSearchObjectValueFieldsHandler fieldsHandler;

  NetSuiteSearchObjectValueHandler(
      NetSuiteSearchObjectValue searchObjectValue) {
    this.searchObject = searchObjectValue.getNetSuiteSearchBasic();
    this.searchObjectValue = searchObjectValue;
    init();
  }

  private void init() {
    this.isInsideSearchRecord = false;
    this.searchRecordLevel = -1;
    this.fieldsHandler = null;
  }

  private void processSearchRecord(String uri, String elementName,
      String qName, Attributes attributes) {
    String value = attributes.getValue("xsi:type");

    if (Strings.isNullOrEmpty(value)) {
      throw new RuntimeException("derived type can not be empty.");
    }

    if (!value.endsWith("SearchBasic")) {
      throw new RuntimeException(value
          + " is an unsupported derived type");
    }

    String localName = XmlQName.getLocalName(value);

    // The prefix is dropped with XmlQName.getLocalName before comparing, so only the type's local
    // name has to match.
    if (!this.searchObject.getSearchObjectLocalName().equals(localName)) {
      throw new RuntimeException(localName
          + " is not same as "
          + this.searchObject.getSearchObjectLocalName());
    }

    this.searchRecordLevel = getLevel();
    this.isInsideSearchRecord = true;
    this.fieldsHandler = new NetSuiteSearchObjectValueFieldsHandler(
        this.searchRecordLevel + 1, this.searchObjectValue);
  }

  public void startElementImpl(String uri, String elementName, String qName,
      Attributes attributes) throws SAXException {
    // Inside the record, every deeper start event is a field event, since fields sit directly
    // below it.
    if (this.isInsideSearchRecord) {
      this.fieldsHandler.startElementFieldImpl(getLevel(), uri, elementName,
          qName, attributes);
    } else if (NetSuiteSearchObjectValueAdvancedHandler.isSearchRecord(uri,
        elementName)) {
      processSearchRecord(uri, elementName, qName, attributes);
    }
  }

  public void endElementImpl(String uri, String elementName, String qName)
      throws SAXException {
    if (!this.isInsideSearchRecord) {
      return;
    }

    // Closing at or above the record's level means the record has ended, so the handler is dropped
    // and later searchRecord elements are checked again.
    if (this.searchRecordLevel >= getLevel()) {
      init();
    } else {
      this.fieldsHandler.endElementImpl(getLevel(), uri, elementName, qName);
    }
  }

  public void characters(char[] ch, int start, int length)
      throws SAXException {
    if (this.fieldsHandler != null)
      this.fieldsHandler.characters(ch, start, length);
  }
}
