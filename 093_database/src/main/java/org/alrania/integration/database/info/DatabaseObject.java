/*
 * Base for named, schema-qualified database objects that own an ordered list of DatabaseColumn.
 * Adding a column sets its owner to this object, and removing all columns clears that owner, so
 * owner links stay in step with the list. Identity is class, name and schema, and equals and
 * hashCode ignore the columns. clone and createCopy make deep copies whose columns are new
 * instances owned by the copy, while the copy constructor reuses the existing column instances.
 */
package org.alrania.integration.database.info;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class DatabaseObject implements Cloneable {

	private String name;
	private String schema;
	private List<DatabaseColumn> columns;
	
	public DatabaseObject(String name, String schema) {
		validateName(name);
		this.name = name;
		// A null schema is stored as the empty string, so equals and hashCode never see null.
		this.schema = schema != null ? schema : StringUtils.EMPTY;
		columns = Lists.newArrayList();
	}
	
	public DatabaseObject(DatabaseObject other, String name) {
		validateName(name);
		this.name = name;
		schema = other.schema;
		// getAllColumns gives a new list holding the same column instances, and their owner is not
		// changed to this object.
		columns = other.getAllColumns();
	}

    private static void validateName(String name) {
    	Preconditions.checkArgument(StringUtils.isNotBlank(name), "name cannot be null or blank");
    }
    
	public abstract DatabaseObjectType getType();
	
	public final String getName() {
		return this.name;
	}
	
	public final String getSchema() {
		return schema;
	}

	public final void addColumn(DatabaseColumn column) {
		// A null column is ignored.
		if (column != null) {
			column.setDatabaseObject(this);
			this.columns.add(column);
		}
	}
	
	public final List<DatabaseColumn> getAllColumns() {
		// Returns a copy, so callers cannot change the list itself, but the columns inside are
		// shared.
		return Lists.newArrayList(columns);
	}
	
	public final int indexOf(DatabaseColumn column) {
		// Uses DatabaseColumn.equals, so a match needs the same name, key flag and owner. Returns
		// -1 when the column is absent.
		return columns.indexOf(column);
	}
	
	public final int getNumberOfColumns() {
		return columns.size();
	}
	
	public final void removeAllColumns() {
		// Detaches each column before replacing the list, so a column removed here reports a null
		// owner until it is added again.
		for (DatabaseColumn col : columns) {
			col.setDatabaseObject(null);
		}
		columns = Lists.newArrayList();
	}

	public final List<DatabaseColumn> getPrimaryKeys() {
		List<DatabaseColumn> pks = Lists.newArrayList();
		for (DatabaseColumn dbCol : columns) {
			if (dbCol.isPrimaryKey()) {
				pks.add(dbCol);
			}
		}
		return pks;
	}

	public final boolean hasPrimaryKeys() {
		for (DatabaseColumn dbCol : columns) {
			if (dbCol.isPrimaryKey()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Throws IllegalArgumentException for an unknown name, where findColumn returns null.
	 */
	public final DatabaseColumn getColumn(String columnName) {
		DatabaseColumn column = findColumn(columnName);
		if (column == null) {
			throw new IllegalArgumentException("Unknown column: " + columnName);
		}
		return column;
	}
	
	public final DatabaseColumn findColumn(String columnName) {
		for (DatabaseColumn column : columns) {
			// Exact, case-sensitive match. If names repeat, the first column with that name wins.
			if (column.getName().equals(columnName)) {
				return column;
			}
		}
		return null;
	}
	
	@Override
	public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match: a DatabaseTable and a SystemTable with the same name and schema are
        // not equal.
        if (!obj.getClass().equals(this.getClass())) {
            return false;
        }

        DatabaseObject object = (DatabaseObject) obj;
        return (this.name.equals(object.name) && this.schema.equals(object.schema));
	}

	@Override
	public int hashCode() {
        int result = 17;
        result = 31 * result + name.hashCode();
        result = 31 * result + schema.hashCode();
        return result;
	}
	
	@Override
	public DatabaseObject clone() {
		try {
			// super.clone copies name and schema. The column list is then replaced with new
			// columns owned by the copy, so the copy shares no list or column with this object.
			DatabaseObject copy = (DatabaseObject) super.clone();
			copy.columns = Lists.newArrayList();
			for (DatabaseColumn col : columns) {
				DatabaseColumn newColumn = new DatabaseColumn(copy, 
								col.getName(), 
								col.getDataTypeString(),
								col.getSqlDataType(),
								col.getDefaultValueString(),
								col.isNullable(),
								col.isPrimaryKey(),
								col.getColumnSize(),
								col.getDecimalDigits());
				copy.columns.add(newColumn);
			}
			return copy;
		}
		catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
	
	public DatabaseObject createCopy(String newName) {
		validateName(newName);
		Object schema = null;
		DatabaseObject copy = clone();
		// Keeps this object's schema and copied columns, and changes only the name.
		copy.name = newName;
		return copy;
	}

	/**
	 * A null newSchema becomes the empty string, as in the
	 * constructor.
	 */
	public DatabaseObject createCopy(String newSchema, String newName) {
		validateName(newName);
		Object schema = null;
		DatabaseObject copy = clone();
		copy.name = newName;
		copy.schema = newSchema != null ? newSchema : StringUtils.EMPTY;
		return copy;
	}

	public String toString() {
		return this.name;
	}

}
