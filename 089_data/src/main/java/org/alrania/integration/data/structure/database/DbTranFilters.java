/*
 * Keeps a transformation's column filters. Each Entry names a table, a column, a condition text
 * and a sort order, and entries map to and from flat rows keyed by the column-name constants.
 * Entries live in a HashSet, and Entry equality ignores the id. Adding a filter that matches an
 * existing one on table, column, condition and sort order therefore leaves the set unchanged.
 * getAllEntries, toString and equals all read that set, and getCopy clones each entry into a new
 * set.
 */
package org.alrania.integration.data.structure.database;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.primitives.Longs;

import java.util.List;
import java.util.Set;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.system.annotations.InternalConstructor;
import org.alrania.util.SortOrder;

public final class DbTranFilters
{
	/**
	 * Keys of the flat filter row read by Entry.fromColumnValues and listed by
	 * Entry.getColumnNames.
	 */
	public static final String TRANS_FILTER_ID = "trans_filter_id";
	public static final String GROUP_ID = "group_id";
	public static final String TNAME = "tname";
	public static final String CNAME = "cname";
	public static final String CONDITION = "condition";
	public static final String SORT_BY = "sortby";

	/**
	 * The order of getAllEntries and toString comes from hash-set iteration, not from insertion
	 * order or id.
	 */
	private Set<Entry> entries = Sets.newHashSet();

	public List<Entry> getAllEntries()
	{
		// Returns a new list, so changes to it do not reach the set; its order is the set's
		// iteration order.
		return Lists.newArrayList(entries);
	}

	public void addEntry( Entry entry )
	{
		Preconditions.checkNotNull( entry, "entry" );
		entries.add( entry );
	}

	public void addEntry( DatabaseColumn column, String condition, SortOrder sortOrder )
	{
		// The table name comes from the column's owning database object. The entry gets id 0
		// through the four-argument constructor, which throws IllegalArgumentException on a null
		// or empty table or column name.
		entries.add( new Entry( column.getDatabaseObject().getName(), column.getName(), condition, sortOrder ) );
	}

	public DbTranFilters getCopy()
	{
		final DbTranFilters copy = new DbTranFilters();

		Set<Entry> entriesCopy = Sets.newHashSet();
		for( Entry entry : entries )
		{
			entriesCopy.add( entry.getCopy() );
		}
		// The copy gets its own set of cloned entries, so adding to or clearing one instance
		// leaves the other untouched.
		copy.entries = entriesCopy;

		return copy;
	}

	@Override
	public boolean equals( Object obj )
	{
		if( obj == this )
		{
			return true;
		}
		else if( obj instanceof DbTranFilters )
		{
			DbTranFilters other = (DbTranFilters) obj;
			// Set equality ignores order, and since Entry.equals ignores ids, filter sets that
			// differ only in their ids compare equal.
			return entries.equals( other.entries );
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		int result = 17;
		result = 37 * result + entries.hashCode();
		return result;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		int i = 0;
		// Entries are joined by newlines with no trailing newline; an empty set gives an empty
		// string.
		for( Entry entry : entries )
		{
			if( i > 0 )
				sb.append( "\n" );

			sb.append( entry );
			i++;
		}
		return sb.toString();
	}

	public void removeAllEntries()
	{
		entries.clear();
	}

	/**
	 * Equality and hashCode cover table, column, condition and sort order but not the id, while
	 * compareTo orders by id alone. Example: Entry(5, "T", "C", "x > 1", NONE) and Entry(9, "T",
	 * "C", "x > 1", NONE) are equal, yet the first sorts before the second.
	 */
	public static final class Entry implements Cloneable, Comparable<Entry>
	{
		private final long id;
		private final String table;
		private final String column;
		private final String condition;
		private final SortOrder sortOrder;

		public Entry( long id, String table, String column, String condition, SortOrder sortOrder )
		{
			// A null condition is rejected but an empty one is accepted. A null sort order is
			// stored as NONE, so sortOrder is never null once an entry is built.
			if( table == null || column == null || condition == null )
				throw new IllegalArgumentException( "table, column, and condition may not be null." );

			if( table.length() == 0 || column.length() == 0 )
				throw new IllegalArgumentException( "table and column may not be empty." );

			this.id = id;
			this.table = table;
			this.column = column;
			this.condition = condition;
			this.sortOrder = ( sortOrder != null ? sortOrder : SortOrder.NONE );
		}

		public Entry( String table, String column, String condition, SortOrder sortOrder )
		{
			this( 0L, table, column, condition, sortOrder );
		}

		/**
		 * Takes the sort order by name; any name that SortOrder.valueOf rejects falls back to NONE
		 * through fromString.
		 */
		@InternalConstructor
		public Entry( long id, String table, String column, String condition, String sortOrder )
		{
			this( id, table, column, condition, fromString( sortOrder ) );
		}

		private static SortOrder fromString( String s )
		{
			try
			{
				// Any RuntimeException from valueOf, such as for an unknown name, yields NONE
				// instead of failing the constructor.
				return SortOrder.valueOf( s );
			}
			catch( RuntimeException e )
			{
				return SortOrder.NONE;
			}
		}

		public long getId()
		{
			return id;
		}

		public String getTableName()
		{
			return table;
		}

		public String getColumnName()
		{
			return column;
		}

		public String getCondition()
		{
			return condition;
		}

		public SortOrder getSortOrder()
		{
			return sortOrder;
		}

		public Entry getCopy()
		{
			try
			{
				// Entry implements Cloneable, so this field-by-field copy keeps the id; the catch
				// only satisfies the checked exception.
				return (Entry) super.clone();
			}
			catch( CloneNotSupportedException e )
			{
				throw new RuntimeException( e );
			}
		}

		public static String[] getColumnNames()
		{
			// getColumnValues returns its values in these same six positions, so the two arrays
			// must change together.
			return new String[]{
				"transformation_id",
				DbTranFilters.GROUP_ID,
				DbTranFilters.TNAME,
				DbTranFilters.CNAME,
				DbTranFilters.CONDITION,
				DbTranFilters.SORT_BY
				};
		}

		public static Entry fromColumnValues( StringKeyValuePairs filterRow )
		{
			// The row's id is not read, so the entry gets id 0. A null table, column or condition,
			// or an empty table or column, makes the constructor throw IllegalArgumentException.
			// The sort order is parsed from the abbreviation form that getColumnValues writes.
			return new Entry( filterRow.get( DbTranFilters.TNAME ),
							  filterRow.get( DbTranFilters.CNAME ),
							  filterRow.get( DbTranFilters.CONDITION ),
							  SortOrder.fromAbbreviation( filterRow.get( DbTranFilters.SORT_BY ) ) );
		}

		public String[] getColumnValues( String transId, DbTranFilters dbTranFilters )
		{
			// Positions match getColumnNames: the transformation id, a group id fixed at "0",
			// table, column, condition, then the sort order's abbreviation.
			return new String[]{ transId,
								 Integer.toString( 0 ),
								 getTableName(),
								 getColumnName(),
								 getCondition(),
								 ( getSortOrder() != null ? getSortOrder().getAbbreviation() : "" ) };
		}

		@Override
		public boolean equals( Object obj )
		{
			if( obj == this )
			{
				return true;
			}
			else if( obj instanceof Entry )
			{
				final Entry other = (Entry) obj;
				// Sort orders are compared by reference, the other fields by String.equals.
				return sortOrder == other.sortOrder
					   && table.equals( other.table )
					   && column.equals( other.column )
					   && condition.equals( other.condition );
			}
			else
			{
				return false;
			}
		}

		@Override
		public int hashCode()
		{
			int result = 17;
			result = 37 * result + table.hashCode();
			result = 37 * result + column.hashCode();
			result = 37 * result + condition.hashCode();
			result = 37 * result + ( sortOrder == null ? 0 : sortOrder.hashCode() );
			return result;
		}

		@Override
		public int compareTo( Entry o )
		{
			return Longs.compare( id, o.id );
		}

		@Override
		public String toString()
		{
			// The table name is left out, so filters on same-named columns of different tables
			// print alike.
			StringBuilder sb = new StringBuilder( column );
			sb.append( "   " ).append( condition );
			if( sortOrder != null )
				sb.append( "   " ).append( sortOrder );
			return sb.toString();
		}
	}
}
