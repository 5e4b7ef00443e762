/*
 * Saves a DatabaseObject to a Persistor and restores it, handing each column to
 * DatabaseColumnPersistor. Saving writes the type as the lower-case enum name, then the name and
 * schema, then one "Column" child per column in list order. Restoring first builds an empty object
 * of the matching subclass and then adds the columns, because each restored column needs that
 * object as its owner.
 */
package org.alrania.integration.database.info;

import java.util.List;

import org.alrania.util.persist.Persistor;

public final class DatabaseObjectPersistor {
	
	private static final String TYPE = "type";
	private static final String NAME = "name";
	private static final String SCHEMA = "schema";
	private static final String COLUMN = "Column";

	public void save(DatabaseObject dbObject, Persistor persistor) {
		persistor.putString(TYPE, getTypeFrom(dbObject));
		persistor.putString(NAME, dbObject.getName());
		persistor.putString(SCHEMA, dbObject.getSchema());
		saveColumns(dbObject, persistor);
	}

	public DatabaseObject restoreFrom(Persistor persistor) {
		DatabaseObject dbObject = restoreEmptyObject(persistor);
		restoreColumns(dbObject, persistor);
		return dbObject;
	}
	
	private void saveColumns(DatabaseObject dbObject, Persistor objectPersistor) {
		DatabaseColumnPersistor colPersistor = new DatabaseColumnPersistor();
		List<DatabaseColumn> columns = dbObject.getAllColumns();
		for (DatabaseColumn column : columns) {
			// Each column gets its own child entry, so the column keys of different columns cannot
			// collide.
			colPersistor.save(column, objectPersistor.createChild(COLUMN));
		}
	}
	
	private void restoreColumns(DatabaseObject dbObject, Persistor objectPersistor) {
		DatabaseColumnPersistor comPersistor = new DatabaseColumnPersistor();
		for (Persistor p : objectPersistor.getChildren(COLUMN)) {
			dbObject.addColumn(comPersistor.restoreFrom(p, dbObject));
		}
	}
	
	private String getTypeFrom(DatabaseObject dbObject) {
		DatabaseObjectType objType = dbObject.getType();
		// For example SYSTEM_TABLE is written as "system_table", not as the display text "SYSTEM
		// TABLE".
		return objType.name().toLowerCase();
	}

	private DatabaseObject restoreEmptyObject(Persistor persistor) {
		String name = persistor.getString(NAME);
		String schema = persistor.getString(SCHEMA);
		String typeInString = persistor.getString(TYPE);
		// Each supported type string selects the subclass to build.
		if (isType(typeInString, DatabaseObjectType.TABLE) ||
			isType(typeInString, DatabaseObjectType.SYSTEM_TABLE)) {
			return new DatabaseTable(name, schema);
		} 
		else if (isType(typeInString, DatabaseObjectType.VIEW)) {
			return new DatabaseView(name, schema);
		} 
		else if (isType(typeInString, DatabaseObjectType.SYNONYM)) {
			return new DatabaseSynonym(name, schema);
		} 
		else if (isType(typeInString, DatabaseObjectType.MANUAL_SQL)) {
			// A manual SQL statement is built from its name only, so the saved schema is not used.
			return new ManualSqlStatement(name);
		}
		// Any other value, including stored_procedure or a missing type, ends here.
		throw new IllegalArgumentException("Invalid persistor: the type field is missing or invalid (" + typeInString + ")");
	}
	
	private static boolean isType(String typeInString, DatabaseObjectType type) {
		// Compares case-sensitively with the lower-case enum name, and a null input never matches.
		return type.name().toLowerCase().equals(typeInString);
	}
	
}
