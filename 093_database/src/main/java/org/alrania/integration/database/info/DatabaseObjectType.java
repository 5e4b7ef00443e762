/*
 * Lists the kinds of database object, each with a display string that toString returns.
 */
package org.alrania.integration.database.info;

public enum DatabaseObjectType {
	TABLE("TABLE"),
	SYSTEM_TABLE("SYSTEM TABLE"),
	VIEW("VIEW"),
	SYNONYM("SYNONYM"),
	STORED_PROCEDURE("STORED PROCEDURE"),
	MANUAL_SQL("MANUAL SQL");
	
	private final String stringVal;
	
	private DatabaseObjectType(String stringVal) {
		this.stringVal = stringVal;
	}
	
	@Override
	public String toString() {
		return stringVal;
	}
	
	/**
	 * Accepts either the constant name or the display string, case-sensitively: "SYSTEM_TABLE" and
	 * "SYSTEM TABLE" both match, while "system table" or null throws IllegalArgumentException.
	 */
	public static DatabaseObjectType fromString(String str) {
		for (DatabaseObjectType type : DatabaseObjectType.values()) {
			if (type.name().equals(str) || type.stringVal.equals(str)) {
				return type;
			}
		}
		throw new IllegalArgumentException("No matching DatabaseObjectType " + str);
	}
	
}
