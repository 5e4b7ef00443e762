/*
 * Rewrites each relation element under the given node. The parent and child table attributes go
 * through the shared table-name conversion, and the parent and child field attributes only get the
 * new letter case.
 */
package org.alrania.integration.client.project.caseconverter;

import org.alrania.xml.Elements;
import org.w3c.dom.Element;

final class DbRelationsConverter {
	
	private final DbSchemaTransform transform;
	private final DbObjectsConverter tableNameConverter;
	
	public DbRelationsConverter(DbSchemaTransform transform) {
		this.transform = transform;
		this.tableNameConverter = new DbObjectsConverter(transform);
	}
	
	public void convertRelations(Element source) {
		for (Element relationElement : Elements.under(source)) {
			convertTableNames(relationElement, "parentTable", "childTable");
			convertColumnNames(relationElement, "parentField", "childField");
		}
	}
	
	private void convertTableNames(Element element, String... tableAttributes) {
		for (String tableAttribute : tableAttributes) {
			String oldTableName = element.getAttribute(tableAttribute);
			String newTableName = tableNameConverter.convertTableName(oldTableName);
			element.setAttribute(tableAttribute, newTableName);
		}
	}
	
	private void convertColumnNames(Element element, String... columnAttributes) {
		for (String columnAttribute : columnAttributes) {
			String oldColumnName = element.getAttribute(columnAttribute);
			// The column value is written back as returned, with no schema prefix or quoting
			// added.
			String newColumnName = transform.convertCase(oldColumnName);
			element.setAttribute(columnAttribute, newColumnName);
		}
	}
	
}
