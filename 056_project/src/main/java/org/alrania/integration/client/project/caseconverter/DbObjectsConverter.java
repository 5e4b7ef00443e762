/*
 * Rewrites database object definitions in XML: for each item it finds the Object child, converts
 * its table name, sets its schema, and changes the case of each field's name. Its convertTableName
 * method is also used by the fields, filters, relations and tables converters, so all of them map
 * table names the same way.
 */
package org.alrania.integration.client.project.caseconverter;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.Pair;
import org.alrania.xml.Elements;
import org.alrania.xml.KongaXmlUtils;
import org.w3c.dom.Element;

final class DbObjectsConverter {
	
	private final DbSchemaTransform transform;
	
	public DbObjectsConverter(DbSchemaTransform transform) {
		this.transform = transform;
	}
	
	public void convert(Element source) throws Exception {
		for (Element itemElement : Elements.under(source)) {
			Element objectElement = findObjectElement(itemElement);
			updateTableNameAttribute(objectElement);
			updateSchemaNameAttribute(objectElement);
			for (Element fieldElement : Elements.under(objectElement)) {
				convertAttributeValues(fieldElement, "name");
			}
		}
	}
	
	private Element findObjectElement(Element itemElement) throws Exception {
		Element objectElement = KongaXmlUtils.getFirstElementChildOfName(itemElement, "Object");
		if (objectElement == null) {
			// One item without an Object child stops the whole conversion, and items already
			// processed stay modified.
			throw new Exception("Item element without Object child.");
		}
		return objectElement;
	}
	
	private void updateTableNameAttribute(Element objectElement) {
		String oldTableName = objectElement.getAttribute("name");
		String newTableName = convertTableName(oldTableName);
		objectElement.setAttribute("name", newTableName);
	}
	
	private void updateSchemaNameAttribute(Element objectElement) {
		String newSchemaName = transform.getNewSchemaName();
		if (StringUtils.isEmpty(newSchemaName)) {
			// An empty new schema, as in the conversion to SQL Server, falls back to dbo, so the
			// attribute is always written.
			newSchemaName = "dbo";
		}
		objectElement.setAttribute("schema", newSchemaName);
	}
	
	private void convertAttributeValues(Element element, String... attributeNames) {
		for (String attributeName : attributeNames) {
			String oldValue = element.getAttribute(attributeName);
			String newValue = transform.convertCase(oldValue);
			// A null case result leaves the attribute unchanged.
			if (newValue != null) {
				element.setAttribute(attributeName, newValue);
			}
		}
	}
	
	String convertTableName(String oldTableName) {
		Pair<String, String> oldSchemaNameAndTableName = transform.deriveOldSchemaNameAndTableName(oldTableName);
		// Only the table part is kept; any old schema prefix is dropped, and transformTableName
		// adds the new schema if there is one.
		String oldTableNameAlone = oldSchemaNameAndTableName.second;
		return transform.transformTableName(oldTableNameAlone);
	}
	
}
