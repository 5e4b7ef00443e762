/*
 * Holds up to three key-field entries for a database transformation, one slot per type: source
 * diff keys, source update values and update keys. Each entry stores its columns as one encoded
 * string, produced and parsed by the update-key and update-value converters. Adding an entry
 * replaces whatever occupied its type's slot. Equality, hashing and copying work slot by slot, and
 * Entry provides the id and the column layout used to store entries as rows.
 */
package org.alrania.integration.data.structure.database;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;

import java.util.Collection;
import java.util.List;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.system.annotations.InternalMethod;

public final class DbFields {
	
	/**
	 * Type codes run from 1 to 3 and map to array slots 0 to 2 by subtracting one.
	 */
	public static final int SOURCE_DIFF_KEYS = 1;
	public static final int SOURCE_UPDATE_VALUES = 2;
	public static final int UPDATE_KEYS = 3;
	
	public static final String FIELD_SEPARATOR = ",";
	public static final String DB_FIELD_ID = "dbfieldid";
	public static final String KEY_FIELDS = "keyfields";
	public static final String KEY_FIELDS_TYPE = "keyfieldstype";
	
	private final Entry[] entries = new Entry[3];

	/**
	 * Returns null when no entry of that type has been added. An unknown type throws
	 * IllegalArgumentException.
	 */
	public Entry getEntry(int type) {
		validateType(type);
		return entries[type - 1];
	}

	/**
	 * Only filled slots are returned, in type order: diff keys, then update values, then update
	 * keys.
	 */
	public Entry[] getAllEntries()
	{
		List<Entry> entriesList = Lists.newArrayList();

		for (int i = 0; i < entries.length; i ++) {

			if (entries[i] != null) {
				entriesList.add(entries[i]);
			}
		}

		return entriesList.toArray(new Entry[entriesList.size()]);
	}

    @InternalMethod
	public void addEntry(Entry entry) {
		// Any entry of the same type is replaced. Type needs no check here, because the Entry
		// constructor already rejects values outside 1 to 3.
		entries[entry.getType() - 1] = entry;
	}

	public Entry removeEntry(int type) {
		validateType(type);
		Entry e = entries[type - 1];
		entries[type - 1] = null;
		return e;
	}
	
	public void addSourceDiffKeys(Collection<DatabaseColumn> columns)
	{
		// An empty collection leaves the existing diff-keys entry, if any, untouched instead of
		// clearing it.
		if (columns.isEmpty()) {
			return;
		}
	
		String fields = UpdateKeyStringConverter.toString(columns);
				
		addEntry(new Entry(fields, SOURCE_DIFF_KEYS));
	}
	
	public void addUpdateKeys(Collection<DatabaseColumn> columns)
	{
		if (columns.isEmpty()) {
			return;
		}
	
		String fields = UpdateKeyStringConverter.toString(columns);

		addEntry(new Entry(fields, UPDATE_KEYS));
	}
	
	public DatabaseColumn[] getUpdateKeys(DatabaseObject table)
	{
		// With no update-keys entry, an empty array is returned. A null table throws even in that
		// case.
		DatabaseColumn[] columns = new DatabaseColumn[0];
		Preconditions.checkNotNull( table );
		Entry entries = getEntry(UPDATE_KEYS);
		
		if ( entries != null )
		{
			columns = UpdateKeyStringConverter.fromString(entries.getKeyFields(), table);
		}
		return columns;
	} 
	

	public void addSourceUpdateValues(DatabaseColumn[] columns, String[] values)
	{
		// The length check runs before the empty check, so mismatched arrays always throw, even
		// when one of them is empty.
		if (columns.length != values.length) {
			throw new IllegalArgumentException("columns and values must have the same dimension.");
		}
		
		if (columns.length == 0) {
			return;
		}
	
		String fields = UpdateValuesStringConverter.toString(columns, values); 
		
		addEntry(new Entry(fields, SOURCE_UPDATE_VALUES));
	}
	
	
	public UpdateValue[] getUpdateValues(DatabaseObject table)
	{
		UpdateValue[] values = new UpdateValue[0];
		Preconditions.checkNotNull( table );
		Entry entries = getEntry(SOURCE_UPDATE_VALUES);
		
		if ( entries != null )
		{
			values = UpdateValuesStringConverter.fromString(entries.getKeyFields(), table);
		}
		return values;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		if (obj instanceof DbFields) {
			DbFields other = (DbFields) obj;
			// Slots are compared pairwise, and two empty slots count as equal. This matches
			// hashCode, where a null slot adds zero.
			for (int i = 0; i < entries.length; i++) {
				if (differs(entries[i], other.entries[i])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		int hash = 17;
		final int multiplier = 37;
		for (Entry entry : entries) {
			hash = multiplier * hash + (entry == null ? 0 : entry.hashCode());
		}
		return hash;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DIFF:\n");
		builder.append("   ").append(entries[0]).append("\n");
		builder.append("Update Values:\n");
		builder.append("   ").append(entries[1]).append("\n");
		builder.append("Update Keys:\n");
		builder.append("   ").append(entries[2]).append("\n");
		return builder.toString();
	}

	public DbFields getCopy() {
		DbFields copy = new DbFields();
		for (int i = 0; i < entries.length; i++) {
			// Each entry is duplicated with clone. All its fields are final, and the string is
			// immutable, so the copy shares nothing that can change.
			copy.entries[i] = (entries[i] == null ? null : entries[i].getCopy());
		}
		return copy;
	}
	
	private static boolean differs(Object a, Object b) {
		// Null and null give false, null and an entry give true, and otherwise the result is
		// !a.equals(b).
		return (a == null && b != null) || (a != null && !a.equals(b));
	}
	
	private static void validateType(int type) {
		if (type == SOURCE_DIFF_KEYS || type == SOURCE_UPDATE_VALUES 
				|| type == UPDATE_KEYS) {
			return;
		}
		throw new IllegalArgumentException("type must be one of SOURCE_DIFF_KEYS, " +
				"SOURCE_UPDATE_VALUES, orTARGET_UPDATE_KEYS."); 
	}
	
	


	public static final class Entry implements Comparable<Entry>, Cloneable {
		/**
		 * The seed starts at the negative of the current time and only counts down, so temporary
		 * ids are negative and each new one is lower than the last.
		 */
		private static long TEMPORARY_ID_SEED = -System.currentTimeMillis();
		
		private final long id;
		
		private final String keyFields;
		//DIFF_KEYS == 1
		//SOURCE_UPDATE_VALUES == 2
		//UPDATE_KEYS == 3
		private final int type;
		
		/**
		 * Creates an entry with a fresh temporary id. The second constructor takes an explicit id,
		 * as when restoring saved entries.
		 */
		public Entry(String keyFields, int type) {
			this(getNextTemporaryId(), keyFields, type);
		}
		
		public Entry(long id, String keyFields, int type) {
			validateType(type);
			this.id = id;
			this.keyFields = keyFields;
			this.type = type;
		}

		public long getId() {
			return id;
		}
		
		public String getKeyFields() {
			return keyFields;
		}
		
		public int getType()
		{
			return this.type;
		}
		
		public Entry getCopy() {
			try {
				return (Entry)clone();
			}
			catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public int compareTo(Entry other) {
			// Ordering is by id alone. Because temporary ids count down, a newer temporary entry
			// sorts before an older one.
			return Longs.compare(id, other.id);
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			
			// Id is part of equality, so two entries with the same fields and type but different
			// ids are not equal.
			if (obj instanceof Entry) {
				Entry other = (Entry) obj;
				if (id != other.id) {
					return false;
				}
				if ( type != other.type )
				{
					return false;
				}
				if (differs(keyFields, other.keyFields)) {
					return false;
				}
				return true;
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			final int multiplier = 37;
			int hash = 17;
			hash = multiplier * hash + Longs.hashCode(id);
			hash = multiplier * hash + type;
			hash = multiplier * hash + (keyFields == null ? 0 : keyFields.hashCode());
			return hash;
		}
		
		public static String[] getColumnNames()
		{
			// The column order matches getColumnValues: transformation id, key fields, then type.
			return new String[]{"transformation_id", KEY_FIELDS, KEY_FIELDS_TYPE};
		}
		
		public static Entry fromColumnValues(StringKeyValuePairs columns)
		{
			String keyFields = columns.get( KEY_FIELDS );
			int type = columns.getInt( KEY_FIELDS_TYPE );
			// The stored row carries no entry id, so the rebuilt entry gets a new temporary id. An
			// invalid type code throws IllegalArgumentException.
			return new Entry( keyFields, type );
		}
		
		public String[] getColumnValues(String transformationId)
		{
			String[] values = new String[3];
			values[0] = transformationId;
			values[1] = this.getKeyFields();
			values[2] = Integer.toString( this.getType() );
			return values;
		}
		
		@Override
		public String toString() {
			return "Fields: " + keyFields +
					"   Type: " + type;
		}

		private static synchronized long getNextTemporaryId() {
			return --TEMPORARY_ID_SEED;
		}

	}
}
