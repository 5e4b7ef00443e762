/*
 * Holds up to three SQL script entries for one mapping, one per kind: a constructed SELECT built
 * from a table and an optional WHERE clause, a list of primary keys, and a manually written
 * statement. The type constant minus one is the entry's slot in a fixed array, so setting a kind
 * replaces any earlier entry of that kind. The constructed entry keeps its WHERE clause apart from
 * the full script, so the clause can later be swapped by rewriting the end of the script. Entries
 * carry ids that take part in equality, so copies keep their ids and compare equal to their
 * source.
 */
package org.alrania.integration.data.structure.database;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.system.annotations.InternalMethod;

/**
 * A {@code SqlScript} contains information on the SQL query retrieve data from a database.<br/>
 * It can be a manually generated SQL query (<code>MANUAL_SQL_STATEMENT</code>) or a 
 * constructed one (<code>CONSTRUCTED_SQL_STATEMENT</code>).<br/>
 * It can also hold a list of primary keys; the fully qualified primary keys are separated 
 * with {@link #PRIMARY_KEY_SEPARATOR}.<br/>
 * E.g.: <code>table1.primary_key_column1,table2.primary_key_column2,</code>
 * 
 */
public final class SqlScript {
	/** SQL id column name. */
	public static final String SQL_ID = "sqlid";

	/** Col name used on <tt>Transformation.sqlscript</tt> table. */
	public static final String SQL_SCRIPT = "sqlscript";

	/** Col name used on <tt>Transformation.sqlscripttype</tt> table. */
	public static final String SQL_SCRIPT_TYPE = "sqlscripttype";
	
	/** Col name used on <tt>Transformation.sqlwhere</tt> table. */
	public static final String SQL_WHERE = "sqlwhere";

	/**
	 * Type codes are 1-based and every array access subtracts one, so these three values map to
	 * slots 0, 1 and 2.
	 */
	public static final int CONSTRUCTED_SQL_STATEMENT = 1;
	public static final int PRIMARY_KEY_LIST = 2;
	public static final int MANUAL_SQL_STATEMENT = 3;

	public static final String PRIMARY_KEY_SEPARATOR = ",";

	/**
	 * Slot i holds the entry of type i + 1 or null; the length must stay equal to the number of
	 * type codes.
	 */
	private Entry[] entries = new Entry[3];

	/**
	 * Returns only the set entries, in slot order (constructed, primary key list, manual), or an
	 * empty array when none is set.
	 */
	public Entry[] getAllEntries() {
		List<Entry> validEntries = Lists.newArrayList();

		for (Entry entry : entries) {
			if (entry != null) {
				validEntries.add(entry);
			}
		}

		return validEntries.toArray(new Entry[validEntries.size()]);
	}

	@InternalMethod
	public void addEntry(Entry entry) {
		// The Entry constructor has already checked the type, so the index falls in 0..2; an
		// existing entry of the same type is overwritten.
		entries[entry.getType() - 1] = entry;
	}

	private Entry removeEntry(int type) {
		Entry oldEntry = entries[type - 1];
		entries[type - 1] = null;
		return oldEntry;
	}

	/** Sets the primary keys for the source tables of mappings. */
	public Entry setPrimaryKeysEntry(DatabaseObject table) {
		// Returns the entry that was in the primary key slot before the call, or null if there was
		// none.
		Entry oldEntry = null;

		if (table.hasPrimaryKeys()) {
			oldEntry = entries[PRIMARY_KEY_LIST - 1];
			entries[PRIMARY_KEY_LIST - 1] = new Entry(PRIMARY_KEY_LIST, getPrimaryKeysString(table), null);
		} else {
			// A table without primary keys clears the slot rather than storing an empty list.
			oldEntry = removeEntry(PRIMARY_KEY_LIST);
		}

		return oldEntry;
	}

	/** Sets the constructed SQL statement for this mapping. */
	public void setSqlStatement(DatabaseObject table, BeginEndQuote quotes, String where) {
		// Example: table name orders, quotes " and ", and where "id > 5" give SELECT * FROM
		// "orders" WHERE id > 5; an empty or null where adds nothing.
		String sqlStatement = "SELECT * FROM " + getEscapedDatabaseName(table.getName(), quotes);
		if (StringUtils.isNotEmpty(where)) {
			sqlStatement += " WHERE " + where;
		}
		// The raw clause is stored apart from the script so that updateWhereClause can later find
		// and replace it.
		entries[CONSTRUCTED_SQL_STATEMENT - 1] = new Entry(CONSTRUCTED_SQL_STATEMENT, sqlStatement, where);
	}

	/** Returns the constructed SQL statement. */
	public String getConstructedSqlStatement() {
		Entry entry = entries[CONSTRUCTED_SQL_STATEMENT - 1];
		return entry != null ? entry.getScript() : null;
	}

	/** Sets the manual SQL statement for this mapping (only for manually written SQL queries). */
	public void setManualSqlStatement(String statement) {
		entries[MANUAL_SQL_STATEMENT - 1] = new Entry(MANUAL_SQL_STATEMENT, statement, null);
	}

	/** Returns the manually written SQL statement or null if a SQL statement hasn't been set. */
	public String getManualSqlStatement() {
		Entry entry = entries[MANUAL_SQL_STATEMENT - 1];
		return entry != null ? entry.getScript() : null;
	}

	/** Returns true if this <code>SqlScript</code> has a manually written SQL statement. */
	public boolean isManualSqlStatement() {
		return entries[MANUAL_SQL_STATEMENT - 1] != null;
	}

	/** Returns the SQL WHERE clause. */
	public String getWhereClause() {
		Entry entry = entries[CONSTRUCTED_SQL_STATEMENT - 1];
		if (entry == null) {
			// Null and missing clauses both come back as the empty string, so callers need no null
			// check.
			return "";
		}
		String whereClause = entry.whereClause;
		return whereClause == null ? "" : whereClause;
	}

	public void updateWhereClause(String whereClause) {
		Entry entry = entries[CONSTRUCTED_SQL_STATEMENT - 1];
		if (entry == null) {
			// A WHERE clause can only be changed on an existing constructed statement.
			throw new IllegalStateException();
		}
		// Example: "WHERE a = 1" becomes "a = 1"; a clause without the leading keyword is kept as
		// is.
		whereClause = getTrimmedWhereClause(whereClause);
		// Changes the stored entry in place, so its id stays the same.
		entry.setNewWhereClause(whereClause);
	}

	/**
	 * The where clause looks like: "where x = y". This method removes the leading "where " from the clause.
	 *
	 * @param whereClause expresion "where <whereClause>" expected
	 * @return the expression without a leading WHERE keyword (case insensitive)
	 */
	private String getTrimmedWhereClause(String whereClause) {
		return StringUtils.removeStartIgnoreCase(whereClause, "where ");
	}

	public SqlScript getCopy() {
		SqlScript newSqlScriptImpl = new SqlScript();
		// Each slot of the copy keeps the same id, so the copy equals this script until one of
		// them changes.
		newSqlScriptImpl.entries = new Entry[this.entries.length];

		for (int i = 0; i < this.entries.length; i++) {
			newSqlScriptImpl.entries[i] = entries[i] == null ? null : entries[i].getCopy();
		}
		return newSqlScriptImpl;
	}


	@Override public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof SqlScript) {
			SqlScript other = (SqlScript) obj;
			// Compares slot by slot through Entry.equals, so the ids must match as well as the
			// script text.
			return Arrays.equals(entries, other.entries);
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = 17;

		for (Entry entry : entries) {
			// Folds the slots in order, with the same null handling as equals.
			result = 37 * result + (entry == null ? 0 : entry.hashCode());
		}

		return result;
	}

	private static String getEscapedDatabaseName(String name, BeginEndQuote quotes) {
		if (quotes == null) {
			// Without quotes the name is used unchanged.
			return name;
		}
		
		String beginQuote = quotes.begin;
		String endQuote = quotes.end;

		// A name already wrapped in the begin and end quotes is not wrapped again.
		if (name.startsWith(beginQuote) && name.endsWith(endQuote)) {
			return name;
		}

		return quotes.begin + name + quotes.end;
	}

	/** Returns the primary keys of the given table as comma-separated names. */
	private static String getPrimaryKeysString(DatabaseObject table) {
		StringBuilder builder = new StringBuilder();

		
		// Each name is followed by a comma, so the result ends with one; for example, keys t.a and
		// t.b give "t.a,t.b,".
		for (DatabaseColumn column : (List<DatabaseColumn>) (List) table.getPrimaryKeys()) {
			builder.append(column.getQualifiedName());
			builder.append(',');
		}

		return builder.toString();
	}

	private static void validateType(int type) {
		// Accepts only 1, 2 and 3, which keeps every slot index computed from an entry's type in
		// range.
		if (type != CONSTRUCTED_SQL_STATEMENT && type != PRIMARY_KEY_LIST && type != MANUAL_SQL_STATEMENT) {
			throw new IllegalArgumentException("type must be one of SQL_STATEMENT or PRIMARY_KEY_LIST.");
		}
	}

	@Override public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Constructed SQL Statement:\n");
		builder.append("   ");
		// Unset slots print as null.
		builder.append(this.entries[CONSTRUCTED_SQL_STATEMENT - 1]);
		builder.append("\n");
		builder.append("Manual SQL Statement:\n");
		builder.append("   ");
		builder.append(this.entries[MANUAL_SQL_STATEMENT - 1]);
		builder.append("\n");
		builder.append("Primary Keys:\n");
		builder.append("   ");
		builder.append(this.entries[PRIMARY_KEY_LIST - 1]);
		builder.append("\n");

		return builder.toString();
	}

	public static final class Entry implements Cloneable {
		/**
		 * Starts at the negated creation time and only counts down, so temporary ids are negative
		 * and unique within the running JVM.
		 */
		private static long TEMPORARY_ID_SEED = -System.currentTimeMillis();
		private final long id;
		private final int type;
		private String script;
		private String whereClause;

		/**
		 * Used when an id is already known, as on restore; the type is validated before any field
		 * is set.
		 */
		public Entry(long id, int type, String script, String whereClause) {
			validateType(type);

			this.id = id;
			this.type = type;
			this.script = script;
			this.whereClause = whereClause;
		}
		
		public Entry(int type, String script, String whereClause) {
			this(getNextTemporaryId(), type, script, whereClause);
		}

		private void setNewWhereClause(String whereClause) {
			// Must run before whereClause is overwritten, because the old clause decides which
			// ending is cut from the script.
			String oldScript = getScriptWithoutWhereClause();
			this.whereClause = whereClause;
			
			if (StringUtils.isEmpty(whereClause)) {
				this.script = oldScript;
			} else {
				// Example: script "SELECT * FROM t WHERE a=1" with old clause "a=1" and new clause
				// "b=2" becomes "SELECT * FROM t WHERE b=2"; an empty new clause leaves "SELECT *
				// FROM t".
				this.script = oldScript + " WHERE " + whereClause;
			}
		}

		private String getScriptWithoutWhereClause() {
			if (StringUtils.isNotEmpty(whereClause)) {
				String oldWhere = "where " + whereClause;
				// The cut ignores case and happens only when the script ends with "where " plus
				// the clause; otherwise the whole script is kept and only trimmed.
				String oldScript = StringUtils.removeEndIgnoreCase(this.script, oldWhere);
				return oldScript.trim();
			}
			return script;
		}

		public long getId() {
			return id;
		}

		public int getType() {
			return type;
		}

		public String getScript() {
			return script;
		}

		public String getWhereClause() {
			return whereClause;
		}

		public Entry getCopy() {
			try {
				// Object.clone copies the fields shallowly; the strings are immutable, so the copy
				// shares nothing mutable.
				return (Entry)clone();
				
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}
		
		/**
		 * Same order as getColumnValues, so the two arrays pair column names with values by index.
		 */
		public static String[] getColumnNames() {
			return new String[] {
				"transformation_id",
				SQL_SCRIPT,
				SQL_SCRIPT_TYPE,
				SQL_WHERE,
			};
		}
		
		public static Entry fromColumnValues(StringKeyValuePairs columnValues) {
			int type = columnValues.getInt(SQL_SCRIPT_TYPE);
			String script = columnValues.get(SQL_SCRIPT);
			String where = columnValues.get(SQL_WHERE);
			// No id column is read, so each entry built from column values gets a new temporary
			// id.
			return new Entry(type, script, where);
		}

		/**
		 * The type is written as its decimal text, which fromColumnValues reads back with getInt.
		 */
		public String[] getColumnValues(String transformationId) {
			return new String[] {
				transformationId,
				getScript(),
				String.valueOf(getType()),
				getWhereClause(),
			};
		}

		@Override public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (obj instanceof Entry) {
				Entry other = (Entry)obj;
				
				return id == other.id
						&& type == other.type
						&& Objects.equal(script, other.script)
						&& Objects.equal(whereClause, other.whereClause);
			}
			return false;
		}

		@Override
		public int hashCode() {
			int result = 17;
			// Folds the 64-bit id into an int by xoring its upper and lower halves.
			result = 37 * result + (int) (id ^ (id >>> 32));
			result = 37 * result + type;
			result = 37 * result + (script == null ? 0 : script.hashCode());
			result = 37 * result + (whereClause == null ? 0 : whereClause.hashCode());
			
			return result;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Type: ");
			builder.append(type);
			builder.append("    Script: ");
			builder.append(script);
			builder.append("    WHERE: ");
			builder.append(whereClause);
			return builder.toString();
		}

		private static synchronized long getNextTemporaryId() {
			// Synchronized on the class so that concurrent callers never get the same id.
			return --TEMPORARY_ID_SEED;
		}
		
	}

}
