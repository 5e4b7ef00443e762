/*
 * Writes a DbTranFilters into a Persistor tree as one "Entry" child per filter, and builds a new
 * DbTranFilters back from those children. Only table, column, condition and the sort order's name
 * are stored, so restored entries carry id 0.
 */
package org.alrania.integration.data.structure.database;

import java.util.List;

import org.alrania.integration.data.structure.database.DbTranFilters.Entry;
import org.alrania.util.SortOrder;
import org.alrania.util.persist.Persistor;

public class DbTranFiltersPersistor
{
	private static final String ENTRY = "Entry";
	private static final String TABLE = "table";
	private static final String COLUMN = "column";
	private static final String CONDITION = "condition";
	private static final String SORT_ORDER = "sortOrder";

	public DbTranFiltersPersistor()
	{
	}

	public void save( DbTranFilters dbTranFilters, Persistor persistor )
	{
		List<Entry> entries = dbTranFilters.getAllEntries();
		for( Entry entry : entries )
		{
			Persistor e = persistor.createChild( ENTRY );
			saveEntry( entry, e );
		}
	}

	private void saveEntry( Entry entry, Persistor persistor )
	{
		persistor.putString( TABLE, entry.getTableName() );
		persistor.putString( COLUMN, entry.getColumnName() );
		persistor.putString( CONDITION, entry.getCondition() );
		// The sort order is stored through name(), which restoreEntry turns back with
		// SortOrder.valueOf.
		persistor.putString( SORT_ORDER, entry.getSortOrder().name() );
	}

	@SuppressWarnings( { "unchecked", "rawtypes" } )
	public DbTranFilters restoreFrom( Persistor persistor )
	{
		DbTranFilters dbTranFilters = new DbTranFilters();

		// Restored entries that are equal on all four stored fields collapse into one, because
		// DbTranFilters keeps a set.
		for( Persistor entryPersistor : (Iterable<Persistor>) (Iterable) persistor.getChildren( ENTRY ) )
		{
			dbTranFilters.addEntry( restoreEntry( entryPersistor ) );
		}

		return dbTranFilters;
	}

	private Entry restoreEntry( Persistor persistor )
	{
		// Unlike Entry's string-taking constructor, valueOf here throws on an unrecognised
		// sort-order name instead of falling back to NONE.
		Entry entry = new Entry( persistor.getString( TABLE ),
								 persistor.getString( COLUMN ),
								 persistor.getString( CONDITION ),
								 SortOrder.valueOf( persistor.getString( SORT_ORDER ) ) );

		return entry;
	}
}
