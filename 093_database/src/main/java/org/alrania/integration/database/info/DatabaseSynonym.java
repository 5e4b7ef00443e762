/*
 * A database synonym. getType returns SYNONYM, and the copy constructor reuses the other synonym's
 * schema and column instances.
 */
package org.alrania.integration.database.info;

public class DatabaseSynonym extends DatabaseObject {

	public DatabaseSynonym(String name, String schema) {
		super(name, schema);
	}
	
    public DatabaseSynonym(DatabaseSynonym other, String newName) {
    	super(other, newName);
    }
    
	@Override
	public DatabaseObjectType getType() {
		return DatabaseObjectType.SYNONYM;
	}
}
