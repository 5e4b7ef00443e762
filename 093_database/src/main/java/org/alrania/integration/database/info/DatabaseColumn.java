/*
 * Describes one column of a table-like database object: its name, its type as text and as a JDBC
 * type code, default value, nullability, key flag, size and scale. Every field is fixed at
 * construction except the owning object, which DatabaseObject.addColumn and removeAllColumns
 * reset. Equality and hashing use only the name, the owner and the key flag, so two columns that
 * differ only in type or size count as equal.
 */
package org.alrania.integration.database.info;

public final class DatabaseColumn {

	private final String dataType;
	private final int sqlDataType;
	private final boolean nullable;
	private final String name;
	private final String defaultValue;
	/**
	 * Not final, unlike the other fields, because the owner is reassigned when the column is added
	 * to an object or detached from one.
	 */
	private DatabaseObject dbObject;
	private final boolean primaryKey;
	private final int columnSize;
	private final int decimalDigits;
	
	/**
	 * Leaves column size and decimal digits at 0.
	 */
	public DatabaseColumn(DatabaseObject dbObject, String name, String dataTypeNameInString, int sqlType, String defaultValue, boolean nullable, boolean primaryKey) {
		this(dbObject, name, dataTypeNameInString, sqlType, defaultValue, nullable, primaryKey, 0, 0);
	}
	
	/**
	 * Without a JDBC type code the type is stored as 0, and size and digits are 0 too.
	 */
	public DatabaseColumn(DatabaseObject dbObject, String name, String dataTypeNameInString, String defaultValue, boolean nullable, boolean primaryKey) {
		this(dbObject, name, dataTypeNameInString, 0, defaultValue, nullable, primaryKey, 0, 0);
	}
	
	public DatabaseColumn(DatabaseObject dbObject, String name, String dataTypeNameInString,
			int sqlDataType, String defValInString, boolean nullable,
			boolean primaryKey, int columnSize, int numDecimalDigits) {
		
		// A blank name such as "  " is rejected as well as null, so getName never returns null.
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("name cannot be null.");
		}
		this.dbObject = dbObject;
		this.name = name;
		this.dataType = dataTypeNameInString;
		this.sqlDataType = sqlDataType;
		this.defaultValue = defValInString;
		this.nullable = nullable;
		this.primaryKey = primaryKey;
		this.columnSize = columnSize;
		this.decimalDigits = numDecimalDigits;
	}

	public DatabaseObject getDatabaseObject() {
		return this.dbObject;
	}
	
	public void setDatabaseObject(DatabaseObject dbObject) {
		this.dbObject = dbObject;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getDataTypeString() {
		return this.dataType;
	}
	
	public int getSqlDataType() {
		return this.sqlDataType;
	}
	
	public int getColumnSize() {
		return this.columnSize;
	}
	
	public int getDecimalDigits() {
		return this.decimalDigits;
	}
	
	public String getDefaultValueString() {
		return this.defaultValue;
	}

	public boolean isNullable() {
		return this.nullable;
	}
	
	public String getQualifiedName() {
		// Needs an owner: with a null owner this throws NullPointerException. For owner "orders"
		// and name "id" the result is "orders.id", and the schema is not included.
		return this.dbObject.getName() + '.' + getName();
	}
	
	public boolean isPrimaryKey() {
		return this.primaryKey;
	}
	
	@Override
	public boolean equals(Object o) {
		// Compares the key flag, the name and the owner only. The owner comparison uses
		// DatabaseObject.equals, which looks at class, name and schema.
		if (!(o instanceof DatabaseColumn)) {
			return false;
		}
		DatabaseColumn col = (DatabaseColumn) o;
		if (this.primaryKey != col.primaryKey) {
			return false;
		}
		if (!areEqual(name, col.name)) {
			return false;
		}
		if (!areEqual(dbObject, col.dbObject)) {
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		// Combines the same three fields that equals compares, so equal columns hash alike.
		int result = 17;
        result = 37 * result + (name == null ? 0 : name.hashCode());
        result = 37 * result + (dbObject == null ? 0 : dbObject.hashCode());
        result = 37 * result + (primaryKey ? 1 : 0);
        return result;
	}
	
	private static boolean areEqual(Object o1, Object o2) {
		// Null-tolerant equality: two nulls count as equal.
		return o1 == null ? o2 == null : o1.equals(o2);
	}
	
	public String toString() {
		return this.name;
	}
	
}
