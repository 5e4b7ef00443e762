/*
 * Rewrites the table and column attributes of each child of a filter node. The table name goes
 * through the shared table-name conversion, and the column only gets the new letter case.
 */
package org.alrania.integration.client.project.caseconverter;

import org.alrania.xml.Elements;
import org.w3c.dom.Element;

final class DbFiltersConverter {
	
	private static final String TABLE_ATTRIBUTE = "table";
	private static final String COLUMN_ATTRIBUTE = "column";
	
	private final DbSchemaTransform transform;
	private final DbObjectsConverter tableNameConverter;
	
	public DbFiltersConverter(DbSchemaTransform transform) {
		this.transform = transform;
		this.tableNameConverter = new DbObjectsConverter(transform);
	}
	
	public void convertFilters(Element source) throws Exception {
		for (Element filterItem : Elements.under(source)) {
			String table = filterItem.getAttribute(TABLE_ATTRIBUTE);
			// A missing attribute reads as an empty string and is converted and written back, so
			// both attributes are present afterwards.
			filterItem.setAttribute(TABLE_ATTRIBUTE, tableNameConverter.convertTableName(table));
			String column = filterItem.getAttribute(COLUMN_ATTRIBUTE);
			filterItem.setAttribute(COLUMN_ATTRIBUTE, transform.convertCase(column));
		}
	}
	
}
