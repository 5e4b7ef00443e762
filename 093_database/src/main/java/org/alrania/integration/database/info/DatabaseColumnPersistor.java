/*
 * Writes a DatabaseColumn's fields as keyed values into a Persistor and rebuilds a column from
 * them. The key strings are the stored format, so renaming one stops data written under the old
 * key from being read.
 */
package org.alrania.integration.database.info;

import org.alrania.util.persist.Persistor;

class DatabaseColumnPersistor {

	private static final String NAME = "name";
	private static final String DATATYPE = "dataType";
	private static final String DEFAULT = "defVal";
	private static final String NULLABLE = "nullable";
	private static final String PRIMARY_KEY = "pk";
	private static final String SQLDATATYPE = "sqlDataType";
	private static final String CHARACTER_SIZE = "characterSize";
	private static final String DECIMAL_DIGITS = "decimalDigits";

	public void save(DatabaseColumn column, Persistor persistor) {
		persistor.putString(NAME, column.getName());
		// The type and default strings are written only when they are not null, so their keys may
		// be absent.
		writeOptionalValue(DATATYPE, column.getDataTypeString(), persistor);
		writeOptionalValue(DEFAULT, column.getDefaultValueString(), persistor);
		persistor.putBoolean(NULLABLE, column.isNullable());
		persistor.putBoolean(PRIMARY_KEY, column.isPrimaryKey());
		persistor.putInteger(SQLDATATYPE, column.getSqlDataType());
		persistor.putInteger(CHARACTER_SIZE, column.getColumnSize());
		persistor.putInteger(DECIMAL_DIGITS, column.getDecimalDigits());
	}

	private void writeOptionalValue(String key, String value, Persistor persistor) {
		if (value != null) {
			persistor.putString(key, value);
		}
	}

	/**
	 * The owner is passed into the constructor here, and DatabaseObjectPersistor.restoreColumns
	 * sets it again through addColumn.
	 */
	public DatabaseColumn restoreFrom(Persistor persistor, DatabaseObject dbObject) {
		Integer sqlDataType = persistor.getInteger(SQLDATATYPE);
		Integer columnSize = persistor.getInteger(CHARACTER_SIZE);
		Integer numDecDigits = persistor.getInteger(DECIMAL_DIGITS);
		
		// Missing integer keys fall back to 0, matching the shorter constructors. A stored name
		// that is null or blank makes the constructor throw IllegalArgumentException.
		return new DatabaseColumn(dbObject,
				persistor.getString(NAME), 
				persistor.getString(DATATYPE),
				sqlDataType != null ? sqlDataType.intValue() : 0,
				persistor.getString(DEFAULT), 
				persistor.getBoolean(NULLABLE).booleanValue(),
				persistor.getBoolean(PRIMARY_KEY).booleanValue(),
				columnSize != null ? columnSize.intValue() : 0,
				numDecDigits != null ? numDecDigits.intValue() : 0);
	}

}
