/*
 * Writes the selected columns of one search row as XML into a caller's StringBuilder. When a
 * NetSuiteSearchRowPropertyies is given, it also records each written field under the row type's
 * name. toXmlAllFields walks the columns in definition-index order and writes standard fields at
 * once as empty elements. It defers custom fields into a side index, which toXmlCustomFields then
 * writes inside one customFieldList element. Namespace prefixes and the custom-field id rule both
 * come from the row definition's namespace prefix object.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.SortedMap;
import java.util.logging.Logger;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchNamespacePrefixes;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchBasicRow;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchCustomField;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchRowPropertyies;

public class NetSuiteSearchObjectValueRowFieldsFormatter {
  private final Logger log = Logger
      .getLogger("NetSuiteSearchObjectValueRowFieldsFormatter");
  private final NetSuiteSearchNamespacePrefixes util;
  private final NetSuiteSearchCustomFieldId customFieldId;
  private final NetSuiteSearchBasicRow searchObjectFields;
  private final NetSuiteSearchObjectValueRow searchObjectValueFields;
  /**
   * Filled anew by each toXmlAllFields call and read only afterwards by toXmlCustomFields.
   */
  private SortedMap<Integer, String> customFieldFiltersIndex = null;
  private final NetSuiteSearchRowPropertyies searchRowProperties;
  private final String searchRowTypeName;

  public NetSuiteSearchObjectValueRowFieldsFormatter(
      NetSuiteSearchObjectValueRow searchObjectValueFields,
      NetSuiteSearchRowPropertyies allSearchRowProperties) {
    this.searchRowTypeName = searchObjectValueFields
        .getNetSuiteSearchBasicRow().getSearchObjectLocalName();
    this.searchRowProperties = allSearchRowProperties;
    this.searchObjectValueFields = searchObjectValueFields;
    this.searchObjectFields = searchObjectValueFields
        .getNetSuiteSearchBasicRow();
    this.util = this.searchObjectFields.getNamespacePrefix();
    // The WSDL version decides whether custom field ids use script ids; the flag stays fixed for
    // the life of this formatter.
    this.customFieldId = new NetSuiteSearchCustomFieldId(this.util
        .getNetSuiteWsdlVersion().usingScriptIdForCustomField());
  }

  private void putSearchRowField(String fieldName) {
    // A null properties object only turns off recording; the XML is still written.
    if (this.searchRowProperties == null) {
      return;
    }

    this.searchRowProperties.putField(this.searchRowTypeName,
        fieldName);
  }

  private void putSearchRowCustomField(NetSuiteSearchCustomField field) {
    // The field is recorded under its search field name with the prefix stripped, together with
    // its script id and column custom field type.
    putSearchRowCustomField(
        NetSuiteSearchCustomField.getNameWithoutPrefix(field
            .getSearchFieldName()), field.getScriptID(),
        field.getSearchColumnCustomFieldType());
  }

  private void putSearchRowCustomField(String fieldName, String scriptId,
      String customFieldType) {
    if (this.searchRowProperties == null) {
      return;
    }

    this.searchRowProperties.putCustomField(this.searchRowTypeName,
        fieldName, scriptId, customFieldType);
  }

  void toXmlAllFields(StringBuilder xmlBuf) {
    // Reset here so that repeated calls do not carry custom fields over from an earlier run.
    this.customFieldFiltersIndex = Maps.newTreeMap();

    for (Map.Entry<Integer, String> entry : this.searchObjectValueFields
        .getFiltersIndexSet()) {
      String fieldName = entry.getValue();

      if (this.searchObjectFields.isCustomField(fieldName)) {
        this.customFieldFiltersIndex.put(entry.getKey(),
            entry.getValue());
        // Custom fields are held back so that they all end up inside one list after the standard
        // fields, still in index order.
        continue;
      }

      String fieldXml = this.util.getQName(
          this.searchObjectFields.getSearchObjectNamespace(), fieldName);
      XmlUtils.ShortElement(xmlBuf, fieldXml);
      putSearchRowField(fieldName);
    }

    toXmlCustomFields(xmlBuf);
  }

  private void toXmlCustomFields(StringBuilder xmlBuf) {
    // With no custom columns, no customFieldList element is written at all.
    if (this.customFieldFiltersIndex.size() == 0) {
      return;
    }

    String ns = this.searchObjectFields.getSearchObjectNamespace();
    String columnsTag = this.util.getQName(ns, "customFieldList");

    XmlUtils.startElementTag(xmlBuf, columnsTag);

    for (Map.Entry<Integer, String> entry : this.customFieldFiltersIndex
        .entrySet()) {
      String fieldName = entry.getValue();
      NetSuiteSearchCustomField customField = this.searchObjectFields
          .getNetSuiteSearchCustomFieldByFieldName(fieldName);

      // A name with no custom field definition is skipped with a warning, but the list element is
      // still closed and may end up empty.
      if (customField == null) {
        String mess = "Meta data may be outdated : No definition for field: "
            + fieldName;
        this.log.warning(mess);
      } else {
        toXmlCustomField(xmlBuf, "customField", customField);
        putSearchRowCustomField(customField);
      }
    }

    XmlUtils.endElementTag(xmlBuf, columnsTag);
  }

  private void toXmlCustomField(StringBuilder xmlBuf, String tag,
      NetSuiteSearchCustomField customField) {
    Map<String, String> attributes = Maps.newHashMap();

    if (customField != null) {
      // Id attributes are chosen by customFieldId, and xsi:type names the column's custom field
      // type.
      this.customFieldId.put(attributes, customField);
      attributes.put("xsi:type", customField.getSearchColumnCustomFieldType());
    }

    XmlUtils.startElementTagAttributes(xmlBuf, tag, attributes);
    XmlUtils.endElementTag(xmlBuf, tag);
  }
}
