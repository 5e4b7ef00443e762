/*
 * Holds a database source description for a CROM element: table name, schema, SQL filter, SQL
 * order-by and a manual SQL statement. It is built from the attributes of a "DB" tag or through
 * setters. It is written back as a self-closing "DB" tag, as a string by toString or to a Writer
 * by writeXml.
 */
package org.alrania.integration.structure.crom;

import java.io.IOException;
import java.io.Writer;

import org.alrania.integration.structure.mapping.JtrXmlFormatUtils;
import org.alrania.integration.structure.mapping.StringIndexMap;
import org.xml.sax.Attributes;

public final class CROM_DB extends CROM_ext {
	
	public CROM_DB() {}
	
	/**
	 * Reads all five settings with no fallback values, unlike the numeric reads in CROM_Attr.
	 */
	public CROM_DB(Attributes atts) {
		tableName = JtrXmlFormatUtils.getString(atts, TABLE_NAME);
		dbSchema = JtrXmlFormatUtils.getString(atts, BD_SCHEMA);
		sqlFilter = JtrXmlFormatUtils.getString(atts, SQL_FILTER);
		sqlOrderBy = JtrXmlFormatUtils.getString(atts, SQL_ORDER_BY);
		manualSqlStatement = JtrXmlFormatUtils.getString(atts, MANUAL_SQL_STATEMENT);
	}

	/**
	 * Puts the indent before the tag, which writeXml does not; both call appendAttributes, so the
	 * attribute order is identical.
	 */
	public String toString(String indent) {
		final StringBuilder uiXml = new StringBuilder();
		uiXml.append(indent).append('<').append(ELEMENT);
		appendAttributes(uiXml);
		uiXml.append("/>\n");
		return uiXml.toString();
	}

	/**
	 * Writes table name, schema, filter, order-by and manual SQL in this fixed order, under the
	 * same names the constructor reads.
	 */
	private void appendAttributes(final StringBuilder xmlTag) {
		JtrXmlFormatUtils.addAttribute(xmlTag, TABLE_NAME, tableName);
		JtrXmlFormatUtils.addAttribute(xmlTag, BD_SCHEMA, dbSchema);
		JtrXmlFormatUtils.addAttribute(xmlTag, SQL_FILTER, sqlFilter);
		JtrXmlFormatUtils.addAttribute(xmlTag, SQL_ORDER_BY, sqlOrderBy);
		JtrXmlFormatUtils.addAttribute(xmlTag, MANUAL_SQL_STATEMENT, manualSqlStatement);
	}

	@Override
	public String getSqlFilter() {
		return sqlFilter;
	}
	
	@Override
	public void setSqlFilter(String sql) {
		this.sqlFilter = sql;
	}
	
	@Override
	public String getSqlOrderBy() {
		return sqlOrderBy;
	}
	
	@Override
	public void setSqlOrderBy(String orderBy) { 
		sqlOrderBy = orderBy;
	} 
	
	@Override
	public String getSqlTableName() {
		return tableName;
	}

	@Override
	public void setSqlTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public void setDbSchema(String value) {
		dbSchema = value;
	}
	
	public String getManualSqlStatement() {
		return manualSqlStatement;
	}
	
	public void setManualSqlStatement(String manualSqlStatement) {
		this.manualSqlStatement = manualSqlStatement;
	}
	
	@Override
	public void writeXml(Writer out, StringIndexMap stringIndexMap) throws IOException {
		final StringBuilder xmlTag = new StringBuilder();
		xmlTag.append('<').append(ELEMENT);
		appendAttributes(xmlTag);
		xmlTag.append("/>\n");
		out.write(xmlTag.toString());
	}
	
	/**
	 * No further copying follows super.clone because all five instance fields are String
	 * references.
	 */
	@Override
	public CROM_DB clone() {
		return (CROM_DB) super.clone();
	}
	
	public final static String ELEMENT = "DB";

	private String sqlFilter; // Filter
	private String sqlOrderBy; // OrderBy
	private String dbSchema;
	private String tableName;
	private String manualSqlStatement;
	
	private static final String SQL_FILTER = "Filter";
	private static final String SQL_ORDER_BY = "OrderBy";
	private static final String BD_SCHEMA = "Schema";
	private static final String TABLE_NAME = "TableName";
	private static final String MANUAL_SQL_STATEMENT = "ManualSQL";
}
