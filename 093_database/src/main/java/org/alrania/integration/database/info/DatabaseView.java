package org.alrania.integration.database.info;

/**
 * A database view. getType returns VIEW, and the copy constructor reuses the other view's schema
 * and column instances.
 */
public class DatabaseView extends DatabaseObject {

	public DatabaseView(String name, String schema) {
		super(name, schema);
	}
	
    public DatabaseView(DatabaseView other, String newName) {
    	super(other, newName);
    }
    
	@Override
	public DatabaseObjectType getType() {
		return DatabaseObjectType.VIEW;
	}

}
