/*
 * Rewrites the SQL script entries of a database structure element for a new schema, quoting and
 * letter case. Entries of type 1 hold a SELECT query whose table name is re-extracted, re-quoted,
 * optionally prefixed with a schema and case-converted. Entries of type 2 hold a field list that
 * is handed to DbFieldsConverter. Both kinds are edited in place in their konga.string child.
 */
package org.alrania.integration.client.project.caseconverter;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.xml.Elements;
import org.alrania.xml.KongaXmlUtils;
import org.w3c.dom.Element;

/* package */ final class SqlScriptConverter {
	// For now only converting SELECT * FROM "DbTables"
	private static final String SELECT = "SELECT * FROM "; //$NON-NLS-1$

	private final DbSchemaTransform transform;
	private final DbFieldsConverter fieldsConverter;

	public SqlScriptConverter(DbSchemaTransform transformation) {
		transform = transformation;
		fieldsConverter = new DbFieldsConverter(transformation);
	}

	public void convertSql(Element sqlsElement) throws Exception {
		for (Element sqlElement : Elements.under(sqlsElement)) {
			String type = sqlElement.getAttribute("type");
			// Entries with any other type value are left unchanged.
			if (String.valueOf(1).equals(type)) {
				convertSqlStatement(sqlElement);
			} else if (String.valueOf(2).equals(type)) {
				convertFieldList(sqlElement);
			}
		}
	}

	private void convertSqlStatement(Element sqlElement) {
		Element element = getKongaStringElement(sqlElement);		
		element.setTextContent(convertSelectQuery(KongaXmlUtils.getElementValue(element)));
	}

	private void convertFieldList(Element sqlElement) {
		Element element = getKongaStringElement(sqlElement);
		String value = KongaXmlUtils.getElementValue(element);		
		element.setTextContent(fieldsConverter.convertFields(value));
	}
	
	private Element getKongaStringElement(Element e) {
		return KongaXmlUtils.getFirstElementChildOfName(e, "konga.string");
	}

	/**
	 * The table name is escaped with the new quotes and, when a new schema is set, prefixed by the
	 * escaped schema and a dot; case conversion runs last so that it covers the schema part too.
	 */
	String convertSelectQuery(String query) {
		String tableName = getTableNameFromInput(query);
		BeginEndQuote newQuote = transform.getNewQuotes();
		tableName = newQuote.escapeName(tableName); 
		String newSchema = transform.getNewSchemaName();
		if (StringUtils.isNotEmpty(newSchema)) {
			newSchema = newQuote.escapeName(newSchema);
			tableName = newSchema + "." + tableName;  //$NON-NLS-1$
		}
		tableName = transform.convertCase(tableName);
		return SELECT + tableName;
	}
	
	private String getTableNameFromInput(String query) {
		// If the query lacks the SELECT prefix, this yields an empty string, which the null check
		// below returns unchanged.
		String tableName = StringUtils.substringAfter(query, SELECT);
		BeginEndQuote oldQuote = transform.getOldQuotes();
		String quotedPart = StringUtils.substringBetween(tableName, oldQuote.begin, oldQuote.end);
		// Unquoted names are returned verbatim, so an unquoted schema prefix such as S.T stays
		// part of the name.
		if (quotedPart == null) {
			return tableName;
		}
		String firstQuoted = oldQuote.begin + quotedPart + oldQuote.end;
		// With old quote ", a query naming "Tab" alone is unescaped directly, while "S"."Tab"
		// drops the first quoted part and the dot, leaving "Tab" to unescape, so the old schema is
		// discarded.
		if (tableName.equals(firstQuoted)) {
			tableName = oldQuote.unescapeName(firstQuoted);
		} else {
			tableName = StringUtils.substringAfter(tableName, firstQuoted);
			tableName = StringUtils.removeStart(tableName, "."); //$NON-NLS-1$
			tableName = oldQuote.unescapeName(tableName);
		}
		return tableName;
	}
}
