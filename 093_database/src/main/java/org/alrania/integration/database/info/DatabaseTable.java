package org.alrania.integration.database.info;

/**
 * A plain database table. getType returns TABLE, and the copy constructor reuses the other table's
 * schema and column instances.
 */
public class DatabaseTable extends DatabaseObject {

	public DatabaseTable(String name, String schema) {
		super(name, schema);
	}
	
    public DatabaseTable(DatabaseTable other, String newName) {
    	super(other, newName);
    }
    
	@Override
	public DatabaseObjectType getType() {
		return DatabaseObjectType.TABLE;
	}

}
