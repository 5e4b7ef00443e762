/*
 * Saves a DbFields to a persistor and restores it. Each non-empty entry is written as its own
 * child node holding the entry's id, type and key fields. Restoring rebuilds each child into an
 * entry and adds it back into its type's slot.
 */
package org.alrania.integration.data.structure.database;

import org.alrania.integration.data.structure.database.DbFields.Entry;
import org.alrania.util.persist.Persistor;

public class DbFieldsPersistor {
	
	private static final String ENTRY = "Entry";
	
	private static final String ID = "entryId";
	
	private static final String TYPE = "type";
	
	private static final String KEYFIELDS = "keyFields";

    public void save(DbFields fields, Persistor persistor)
    {
        // Only filled slots are saved, in type order, each under a new "Entry" child.
        Entry[] entries = fields.getAllEntries();
        for (Entry entry : entries)
        {
            saveEntry(entry, persistor.createChild( ENTRY ));
        }
    }
    
    public DbFields restoreFrom(Persistor persistor)
    {
        DbFields dbFields = new DbFields();

        for (Persistor entryPersistor : persistor.getChildren( ENTRY ))
        {
            // If two children share a type, the one read later replaces the earlier one.
            dbFields.addEntry(restoreEntry(entryPersistor));
        }

        return dbFields;
    }
    
    private void saveEntry(Entry entry, Persistor persistor)
    {
        persistor.putLong(ID, entry.getId());
        persistor.putInteger(TYPE, entry.getType());
        persistor.putText(KEYFIELDS, entry.getKeyFields());
    }

    private Entry restoreEntry(Persistor persistor)
    {
    	// The saved id is kept instead of drawing a new temporary id. A saved type outside 1 to 3
    	// throws IllegalArgumentException.
    	return new Entry(persistor.getLong(ID), persistor.getText(KEYFIELDS),
                         persistor.getInteger(TYPE));
    }

}
