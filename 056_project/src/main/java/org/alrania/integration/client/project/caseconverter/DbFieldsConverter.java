/*
 * Rewrites comma-separated lists of table-qualified column names held in the child elements of an
 * XML node. Each table part goes through the shared table-name conversion, and then the whole
 * qualified name gets the new letter case.
 */
package org.alrania.integration.client.project.caseconverter;

import org.alrania.xml.Elements;
import org.alrania.xml.KongaXmlUtils;
import org.w3c.dom.Element;

final class DbFieldsConverter {
	
	private final DbSchemaTransform transform;
	private final DbObjectsConverter tableNameConverter;
	
	public DbFieldsConverter(DbSchemaTransform transform) {
		this.transform = transform;
		this.tableNameConverter = new DbObjectsConverter(transform);
	}
	
	public void convert(Element source) {
		for (Element fields : Elements.under(source)) {
			String type = fields.getAttribute("type");
			// Only children of type 3 or 1 hold a konga.string child with a field list; type 2
			// children are left as they are.
			if (String.valueOf(3).equals(type)
					|| String.valueOf(1).equals(type)) {

				Element stringElement = KongaXmlUtils.getFirstElementChildOfName(fields, "konga.string");
				String value = convertFields(KongaXmlUtils.getElementValue(stringElement));
				stringElement.setTextContent(value);

			} else if (String.valueOf(2).equals(type)) {
				// nothing to convert for this type
			}
		}
	}
	
	String convertFields(String fieldList) {
		StringBuilder sb = new StringBuilder();
		String[] parts = fieldList.split(",");
		for (String part : parts) {
			// Every part gets a trailing comma, so the output always ends with one; an input that
			// already ends with a comma keeps a single one, because split drops trailing empty
			// strings.
			sb.append(convert(part)).append(",");
		}
		return sb.toString();
	}
	
	private String convert(String field) {
		// Splitting at the last dot keeps a prefix such as schema.table together as the table
		// part; a part with no dot makes split -1 and substring throws.
		int split = field.lastIndexOf('.');
		String tableName = field.substring(0, split);
		String columnName = field.substring(split + 1);
		return transform.convertCase(tableNameConverter.convertTableName(tableName) + "." + columnName);
	}
	
}
