package org.alrania.integration.data.structure.database;

import org.alrania.integration.database.info.DatabaseColumn;

/**
 * The connection between an update key and a value used to set the key.
 */
public final class UpdateValue {

    private final DatabaseColumn column;
    private final String value;

    /**
     * Creates an UpdateValue for an update column and it's value.
     *
     * @param column not allowed to be null
     * @param value not allowed to be null
     */
    UpdateValue(DatabaseColumn column, String value) {
        // These checks run only with assertions enabled; otherwise a null is stored as given.
        assert column != null : "column may not be null";
        assert value  != null : "value may not be null";

        this.column = column;
        this.value  = value;
    }

    /**
     * Get the column that's used to update the database.
     * @return the key column, never null
     */
    public DatabaseColumn getColumn() {
        return column;
    }

    /**
     * Get the value that's used to key the update.
     * @return the key value, never null
     */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Uses the plain column name, while the string converters use the qualified name.
        return "Column: " + column.getName() + " - Value: " + value;
    }
}
