package org.alrania.integration.database.info;

/**
 * A system table. getType returns SYSTEM_TABLE, and the copy constructor accepts any
 * DatabaseObject, reusing its schema and column instances.
 */
public final class SystemTable extends DatabaseObject {

    public SystemTable(DatabaseObject other, String newName) {
    	super(other, newName);
    }

	public SystemTable(String name, String schema) {
		super(name, schema);
	}

	@Override
	public DatabaseObjectType getType() {
		return DatabaseObjectType.SYSTEM_TABLE;
	}

}
