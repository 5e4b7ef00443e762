package org.alrania.integration.client.project.caseconverter;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.Pair;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.util.string.Case;

/**
 * Describes how database object names, such as tables and their columns, are rewritten when
 * moving between database conventions: the old and new quoting, the new schema and the new
 * letter case.
 */
public final class DbSchemaTransform {
	
	/**
	 * Quotes used in names as they are read; a schema prefix is recognized only in this form.
	 */
	private final BeginEndQuote oldQuotes;
	private final String newSchema;
	private final BeginEndQuote newQuotes;
	private final Case newCase;
	
	private DbSchemaTransform(BeginEndQuote oldQuotes, String newSchema, BeginEndQuote newQuotes, Case newCase) {
		this.oldQuotes = oldQuotes;
		this.newSchema = newSchema;
		this.newQuotes = newQuotes;
		this.newCase = newCase;
	}
	
	/**
	 * No schema is applied and names are converted to lowercase.
	 * 
	 * @return the instance to apply in the migration from Oracle to SQL Server
	 */
	public static DbSchemaTransform oracleToSqlServer() {
		return new DbSchemaTransform(
			BeginEndQuote.ORACLE,
			"",
			BeginEndQuote.SQL_SERVER,
			Case.LOWER
		);
	}
	
	/**
	 * @param userName the name of the Oracle schema to use
	 * @return the instance to apply in the migration from SQL Server to Oracle
	 */
	public static DbSchemaTransform sqlServerToOracle(String userName) {
		return new DbSchemaTransform(
			BeginEndQuote.SQL_SERVER,
			userName,
			BeginEndQuote.ORACLE,
			Case.UPPER
		);
	}
	
	/**
	 * @param userName the name of the new Oracle schema
	 * @return the instance to apply in the migration of Oracle to a different schema
	 */
	public static DbSchemaTransform oracleSchemaChange(String userName) {
		return new DbSchemaTransform(
			BeginEndQuote.ORACLE,
			userName,
			BeginEndQuote.ORACLE,
			Case.UPPER
		);
	}
	
	public String getNewSchemaName() {
		return newSchema;
	}
	
	public BeginEndQuote getOldQuotes() {
		return oldQuotes;
	}
	
	public BeginEndQuote getNewQuotes() {
		return newQuotes;
	}
	
	public Case getNewCase() {
		return newCase;
	}
	
	/**
	 * Applies to plain names; schema handling is left to transformTableName.
	 */
	public String convertCase(String name) {
		return newCase.convert(name);
	}
	
	/**
	 * Returns the old schema only when the name starts with a quoted, non-empty part followed
	 * directly by '.'. Otherwise it returns null and the whole name counts as the table.
	 */
	public String deriveOldSchemaName(String qualifiedName) {
		String unquoted = StringUtils.substringBetween(qualifiedName, oldQuotes.begin, oldQuotes.end);
		if (StringUtils.isEmpty(unquoted)) {
			return null;
		}
		String quoted = oldQuotes.escapeName(unquoted);
		// A name that is nothing but the quoted part has no table after it, and the check also
		// keeps charAt in range.
		if (quoted.length() >= qualifiedName.length()) {
			return null;
		}
		// The index after the escaped schema assumes the quoted part starts at position 0.
		char after = qualifiedName.charAt(quoted.length());
		if (after != '.') {
			// the quoted part is not followed by a schema separator
			return null;
		}
		return unquoted;
	}
	
	public Pair<String, String> deriveOldSchemaNameAndTableName(String qualifiedName) {
		String name = deriveOldSchemaName(qualifiedName);
		if (name == null) {
			return Pair.of(null, qualifiedName);
		}
		String quoted = oldQuotes.escapeName(name);
		// Skips the escaped schema and the dot; the rest is unescaped into the bare table name.
		String noDot = qualifiedName.substring(quoted.length() + 1);
		return Pair.of(name, oldQuotes.unescapeName(noDot));
	}
	
	public String transformTableName(String qualifiedName) {
		String name;
		// An empty schema, as in oracleToSqlServer, keeps the name and only changes its case.
		if (StringUtils.isEmpty(newSchema)) {
			name = qualifiedName;
		} else {
			name = newQuotes.getQualifiedName(newSchema, qualifiedName);
		}
		// Case is applied to the whole qualified name, the new schema included.
		return newCase.convert(name);
	}
	
}
