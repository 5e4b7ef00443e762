/*
 * Holds a comma-separated list of table entries, where each entry is a table name optionally
 * followed by a space and an alias. It offers counting, alias lookup, copying and conversion to
 * and from a three-column row. Equality and hashing depend only on the tables string.
 */
package org.alrania.integration.data.structure.database;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.database.BeginEndQuote;

public final class DbTables implements Cloneable {
	
	public static final String TABLE_SEPARATOR = ",";
	public static final int TYPE_SOURCE = 1;
	public static final int TYPE_TARGET = 2;
	
	public static final String DB_TABLE_ID = "dbtableid";
	public static final String TABLES = "tables";
	public static final String TABLES_TYPE = "tablestype";
	
	private String tables;
	
	public DbTables() {
	}
	
	/**
	 * The id argument is ignored, and getId always returns 0.
	 */
	public DbTables(long id, String tables) {
		this.tables = tables;
	}
	
	public TableUsage getTableUsage(BeginEndQuote quote) {
		if (quote == null) {
			// A null quote falls back to BLANK, so TableUsage always receives a quote.
			quote = BeginEndQuote.BLANK;
		}
		return new TableUsage(this, quote);
	}
	
	public long getId()
	{
	    return 0;
	}
	
	public int getNumberOfTables()
	{
	    int numTables = 0;
	    
	    // A null or blank string counts as zero tables. String.split drops trailing empty pieces,
	    // so "ORDERS,ORDERS O1," counts as 2 even with the trailing comma.
	    if( tables != null && tables.trim().length() > 0 )
	    {
	        String[] tableList = tables.split(TABLE_SEPARATOR);
	        numTables = tableList.length;
	    }
	    
	    return numTables;
	}
	
	public void setTables(String tables) {
	    this.tables = tables;
	}
	
	public String getTables() {
		return tables;
	}
	
	/**
	 * Requires tables to be non-null. A match counts only if a space comes right before it and a
	 * comma or the end of the string comes right after it. In "ORDERS,ORDERS O1,", "O1" is an
	 * alias, but "ORDERS" is not, because it follows a comma or begins the string.
	 */
	public boolean isAlias(String alias) {
		int pos = tables.indexOf(alias);
		String space = " "; //$NON-NLS-1$
		String separator = TABLE_SEPARATOR;
		while (pos != -1) {
			int nextPos = pos + alias.length();
			if (pos > 0 && tables.charAt(pos - 1) == space.charAt(0)) {
				if (nextPos >= tables.length()) {
					return true;
				}
				if (tables.charAt(nextPos) == separator.charAt(0)) {
					return true;
				}
			}
			pos = tables.indexOf(alias, nextPos);
		}
		return false;
	}
	
	public DbTables getCopy() {
		try {
			// The shallow clone shares the tables string, which is immutable.
			return (DbTables) this.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public String toString() {
		return getClass().getName() + "[" + getTables() + "]";
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof DbTables) {
			return areEqual(tables, ((DbTables) obj).tables);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return tables == null ? 0 : tables.hashCode();
	}
	
	private static boolean areEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
	
	public static String[] getColumnNames()
	{
		return new String[]{"transformation_id", TABLES, TABLES_TYPE};
	}
	
    public static DbTables fromColumnsValues(StringKeyValuePairs columns)
    {
        // Only the tables column is read. The type column is not restored.
        DbTables tables = new DbTables();
        tables.setTables(columns.get(TABLES));
        return tables;
    }
    
    public String[] getColumnValues(String transformationId, boolean source)
    {
    	String[] values = new String[3];
    	values[0] = transformationId;
    	values[1] = this.getTables();
    	// The type column is written as 1 for source and 2 for target.
    	values[2] = Integer.toString(source ? TYPE_SOURCE : TYPE_TARGET);
    	return values;
    }
	
}
