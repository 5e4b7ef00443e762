/*
 * Rewrites an element whose text is a comma-separated list of table names, converting each through
 * the shared table-name conversion and writing the list back with a comma after every name.
 */
package org.alrania.integration.client.project.caseconverter;

import org.alrania.xml.KongaXmlUtils;
import org.w3c.dom.Element;

final class DbTablesConverter {
	
	private final DbObjectsConverter worker;
	
	public DbTablesConverter(DbSchemaTransform transform) {
		this.worker = new DbObjectsConverter(transform);
	}
	
	public void convert(Element source) {
		source.setTextContent(convertDbTablesField(KongaXmlUtils.getElementValue(source)));
	}
	
	String convertDbTablesField(String text) {
		StringBuilder sb = new StringBuilder();
		String[] parts = text.split(",");
		for (String part : parts) {
			sb.append(worker.convertTableName(part)).append(",");
		}
		return sb.toString();
	}
	
}
