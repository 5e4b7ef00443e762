/*
 * Builds a NetSuiteSearchCustomFieldMetaData from connector custom field definitions. The first
 * create takes the type converter from the definition's config and delegates to the second. The
 * second wraps the custom object id, if there is one. It then walks each subsidiary's field list
 * and adds one search custom field per entry, mapping the field's type through the converter to
 * its search and search column types.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.metadata;

import com.google.common.base.Strings;

import java.util.List;
import java.util.Map;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchCustomObject;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchCustomField;
import org.alrania.integration.design.netsuite.cf.ConnectorNetSuiteCustomField;
import org.alrania.integration.design.netsuite.cf.ConnectorNetSuiteCustomFields;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldType;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldTypeConverter;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;

public class NetSuiteSearchCustomFieldMetaDataFactory {

	public static NetSuiteSearchCustomFieldMetaData create(String selectedObject, ConnectorNetSuiteCustomFields fields,
			NetSuiteDefinitionDesign definition) {
		return create(selectedObject, fields, definition.getNetSuiteConfig().getNSCustomFieldTypeConverter());
	}

	public static NetSuiteSearchCustomFieldMetaData create(String selectedObject, ConnectorNetSuiteCustomFields fields,
			NetSuiteCustomFieldTypeConverter converter) {

		String sCustomObject = fields.getCustomObjectId();
		// A null or empty id yields no custom object, so getCustomObject returns null in that
		// case.
		NetSuiteSearchCustomObject customObject = Strings.isNullOrEmpty(sCustomObject) ? null
				: new NetSuiteSearchCustomObject(sCustomObject);
		NetSuiteSearchCustomFieldMetaData metaData = new NetSuiteSearchCustomFieldMetaData(selectedObject, customObject);

		// Entries keep their subsidiary id keys, so the metadata is grouped the same way as the
		// input fields.
		for (Map.Entry<String, List<ConnectorNetSuiteCustomField>> entry : fields.getCustomFields().entrySet()) {

			String subsidiaryId = entry.getKey();
			List<ConnectorNetSuiteCustomField> lst = entry.getValue();
			for (ConnectorNetSuiteCustomField field : lst) {

				NetSuiteCustomFieldType type = field.getNetSuiteCustomFieldTypeExist(converter);

				metaData.add(
						subsidiaryId,
						NetSuiteSearchCustomField.getNameWithPrefix(field.getCustomFieldXmlName()),
						field.getNetSuiteCustomField().getScriptId(),
						type.getCustomFieldTypeSearch(),
						type.getCustomFieldTypeSearchColumn());
			}
		}
		return metaData;
	}
}
