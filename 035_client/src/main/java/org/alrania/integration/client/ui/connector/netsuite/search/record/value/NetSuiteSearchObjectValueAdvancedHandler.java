/*
 * Walks the SAX events of a query document and fills one NetSuiteSearchRecordValue with the search
 * values it finds. When a searchRecord element in the message namespace carries a savedSearchId,
 * only that id is stored and all further events are ignored. Otherwise the xsi:type decides
 * whether fields sit one level down for a basic search or three levels down, under criteria or
 * columns and a join element. Field-level events go either to a criteria handler that puts filter
 * values or to a row handler that adds column names, and the base class's level count decides when
 * each handler is dropped.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import com.google.common.base.Strings;

import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchRecord;
import org.alrania.integration.design.netsuite.definition.ConnectorCoreNamespaces;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NetSuiteSearchObjectValueAdvancedHandler extends
    NetSuiteXmlSaxHandler {
  private static final String searchRecordLocalName = "searchRecord";
  private static final String savedSearchIdLocalName = "savedSearchId";
  private final NetSuiteSearchRecordValue searchRecordValue;
  private boolean isInsideSearchRecord;
  private boolean isSavedSearch;
  private boolean isSearchBasic;
  private boolean isCriteria;
  private int searchRecordLevel;
  private int searchFieldLevel;
  private NetSuiteSearchObjectValueFieldsAdvancedHandler fieldsHandler;
  private NetSuiteSearchObjectValueRowFieldsHandler fieldsHandlerRow;

  NetSuiteSearchObjectValueAdvancedHandler(NetSuiteSearchRecord searchRecord) {
    this.searchRecordValue = new NetSuiteSearchRecordValue(searchRecord);
    initRecord();
  }

  public NetSuiteSearchRecordValue getSearchRecordValue() {
    return searchRecordValue;
  }

  private void initFields() {
    this.fieldsHandler = null;
    this.fieldsHandlerRow = null;
  }

  private void initRecord() {
    this.isInsideSearchRecord = false;
    this.searchRecordLevel = -1;
    // MAX_VALUE keeps isInFields false until a record sets a real field level.
    this.searchFieldLevel = Integer.MAX_VALUE;
    this.isSearchBasic = false;
    this.isSavedSearch = false;
    this.isCriteria = false;
    initFields();
  }

  static boolean isSearchRecord(String uri, String localName) {
    return (localName.equals(searchRecordLocalName))
        && ConnectorCoreNamespaces.isMessageNamespace(uri);
  }

  private void processSearchRecord(String uri, String localName, String qName,
      Attributes attributes) {
    initRecord();
    String isSavedValue = attributes.getValue(savedSearchIdLocalName);
    // Both event methods return before any reset while this flag is set, so once it is true the
    // rest of the document is skipped.
    this.isSavedSearch = !Strings.isNullOrEmpty(isSavedValue);

    if (isSavedSearch) {
      this.searchRecordValue.setSavedSearchId(isSavedValue);
      return;
    }

    String derivedType = attributes.getValue("xsi:type");

    if (Strings.isNullOrEmpty(derivedType)) {
      throw new RuntimeException("derived type can not be empty.");
    }

    this.isSearchBasic = NetSuiteSearchObjectName.isSearchBasic(derivedType);
    this.searchRecordLevel = getLevel();
    this.isInsideSearchRecord = true;
    // Example: a searchRecord at level 2 puts fields at 3 for a basic search, and at 5 for an
    // advanced one, with criteria or columns at 3 and a join element at 4.
    this.searchFieldLevel = isSearchBasic ? (searchRecordLevel + 1)
        : (searchRecordLevel + 3);

    if (isSearchBasic) {
      String basicObjectKey = this.searchRecordValue.getNetSuiteSearchRecord()
          .getBasicObjectKey();
      this.fieldsHandler = new NetSuiteSearchObjectValueFieldsAdvancedHandler(
          searchFieldLevel, basicObjectKey, searchRecordValue);
    }
  }

  private void processSearchRecordAdvanced(String uri, String localName,
      String qName) {
    // At the level just below the record, the element chooses between criteria and columns and
    // drops the previous join's handlers; one level deeper, the element name becomes the join key
    // for a new handler.
    if (this.searchRecordLevel + 1 == getLevel()) {
      this.isCriteria = localName.equals("criteria");
      initFields();
    } else {
      String recordName = localName;

      if (isCriteria) {
        this.fieldsHandler = new NetSuiteSearchObjectValueFieldsAdvancedHandler(
            searchFieldLevel, recordName, searchRecordValue);
      } else {
        this.fieldsHandlerRow = new NetSuiteSearchObjectValueRowFieldsHandler(
            searchFieldLevel, recordName, searchRecordValue);
      }
    }
  }

  private boolean isInFields(int level) {
    if (!isInsideSearchRecord) {
      return false;
    }

    return level >= searchFieldLevel;
  }

  public void startElementImpl(String uri, String localName, String qName,
      Attributes attributes) throws SAXException {
    if (isSavedSearch)
      return;

    if (isInsideSearchRecord) {
      if (isInFields(getLevel())) {
        // A criteria handler, when present, takes priority over the row handler.
        if (fieldsHandler == null) {
          fieldsHandlerRow.startElementFieldImpl(getLevel(), uri, localName,
              qName, attributes);
        } else
          this.fieldsHandler.startElementFieldImpl(getLevel(), uri, localName,
              qName, attributes);
      } else {
        processSearchRecordAdvanced(uri, localName, qName);
      }
    } else if (isSearchRecord(uri, localName)) {
      processSearchRecord(uri, localName, qName, attributes);
    }
  }

  public void endElementImpl(String uri, String localName, String qName)
      throws SAXException {
    if (isSavedSearch)
      return;

    if (!isInsideSearchRecord)
      return;

    // Closing at or above the record's level ends the record and restores every flag, so a later
    // searchRecord starts clean.
    if (this.searchRecordLevel >= getLevel()) {
      initRecord();
    } else if (isInFields(getLevel())) {
      if (fieldsHandler == null)
        fieldsHandlerRow.endElementImpl(getLevel(), uri, localName, qName);
      else
        this.fieldsHandler.endElementImpl(getLevel(), uri, localName, qName);
    } else {
      // Closing a criteria, columns or join element clears both handlers, so the next join gets
      // its own.
      initFields();
    }
  }

  /**
   * Text goes only to the criteria handler; column rows take no text.
   */
  public void characters(char[] ch, int start, int length) throws SAXException {
    if (this.fieldsHandler != null)
      this.fieldsHandler.characters(ch, start, length);
  }
}
