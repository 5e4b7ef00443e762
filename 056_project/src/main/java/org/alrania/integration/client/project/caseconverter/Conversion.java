/*
 * Names the three supported database conversions and gives, for each, the letter case its
 * converted names take, the label of the database it starts from, and its display text.
 */
package org.alrania.integration.client.project.caseconverter;

import org.alrania.util.string.Case;

public enum Conversion {
	
	SQL_SERVER_TO_ORACLE,
	ORACLE_TO_SQL_SERVER,
	ORACLE_TO_ORACLE;
	
	public Case getNewCase() {
		switch (this) {
		case SQL_SERVER_TO_ORACLE:
		case ORACLE_TO_ORACLE:
			return Case.UPPER;
		case ORACLE_TO_SQL_SERVER:
			return Case.LOWER;
		// Unreachable for the three constants; a constant added without a case here fails at
		// runtime with an AssertionError.
		default:
			throw new AssertionError();
		}
	}
	
	public String from() {
		switch (this) {
		case SQL_SERVER_TO_ORACLE:
			return "SQL Server";
		case ORACLE_TO_SQL_SERVER:
		case ORACLE_TO_ORACLE:
			return "Oracle";
		default:
			throw new AssertionError();
		}
	}
	
	@Override
	public String toString() {
		switch (this) {
		case SQL_SERVER_TO_ORACLE:
			return "SQL Server to Oracle";
		case ORACLE_TO_SQL_SERVER:
			return "Oracle to SQL Server";
		case ORACLE_TO_ORACLE:
			return "Oracle to Oracle (change schema name)";
		default:
			throw new AssertionError();
		}
	}
	
}
