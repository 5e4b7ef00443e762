/*
 * Turns connector custom fields into a schema holder, with one ConnectorCustomFieldSchema per
 * field under the same record key. The WSDL version decides whether fields are identified by
 * script id or by internal id. The searchColumn flag picks which NetSuite type name each field is
 * given.
 */
package org.alrania.integration.design.netsuite.cf;

import java.util.List;
import java.util.Map;

import org.alrania.integration.design.netsuite.cf.meta.NetSuiteCustomField;
import org.alrania.integration.design.netsuite.definition.NetSuiteWsdlVersion;

/**
 * Convert custom fields meta data to connector.
 *
 */
public class ConnectorCustomFieldsSchemaFactory {

	public static ConnectorCustomFieldsSchema convert(final ConnectorNetSuiteCustomFields connectorNetSuiteCustomFields,
			 								   final boolean searchColumn,
			 								   final NetSuiteCustomFieldTypeConverter nsCustomFieldType,
			 								   final NetSuiteWsdlVersion netSuiteWsdlVersion) {
		final ConnectorCustomFieldsSchema ret = new ConnectorCustomFieldsSchema(netSuiteWsdlVersion,
																				connectorNetSuiteCustomFields.getCustomObjectId());
		// Walks every record key and every field under it, so the result keeps the input's
		// grouping and the field order within each key.
		for (final Map.Entry<String, List<ConnectorNetSuiteCustomField>> entry : connectorNetSuiteCustomFields.getCustomFields().entrySet()) {
			for (final ConnectorNetSuiteCustomField nsCustomField : entry.getValue()) {
				final boolean usingScriptId = netSuiteWsdlVersion.usingScriptIdForCustomField();
				final ConnectorCustomFieldSchema columns = convert(searchColumn, 
																   nsCustomFieldType, 
																   usingScriptId, 
																   nsCustomField);
	
				ret.put(entry.getKey(), columns);
			}
		}
		return ret;
	}

	private static ConnectorCustomFieldSchema convert(final boolean searchColumn,
													  final NetSuiteCustomFieldTypeConverter customFieldType, 
													  final boolean usingScriptId,
													  final ConnectorNetSuiteCustomField nsCustomField) {
		// Throws ConnectorNetSuiteDesignNotSupportedRuntimeException when the field's type is not
		// registered in the converter, which aborts the whole conversion.
		final NetSuiteCustomFieldType ncsType = nsCustomField.getNetSuiteCustomFieldTypeExist(customFieldType);
		final NetSuiteCustomField netSuiteCustomField = nsCustomField.getNetSuiteCustomField();
		// Search column schemas use the search column type name; all others use the plain custom
		// field type name.
		final String netsuiteType = searchColumn ? ncsType.getCustomFieldTypeSearchColumn() : ncsType.getCustomFieldType();
		// Picks the id that matches usingScriptId, so getNetSuiteIdName on the result names the
		// right attribute.
		final String netsuiteId = usingScriptId ? netSuiteCustomField.getScriptId() : netSuiteCustomField.getInternalId();
		final String xmlName = nsCustomField.getCustomFieldXmlName();
		return new ConnectorCustomFieldSchema(xmlName, 
																			  usingScriptId, 
																			  netsuiteId, 
																			  netsuiteType,
																			  netSuiteCustomField.getFieldType());
	}
}
