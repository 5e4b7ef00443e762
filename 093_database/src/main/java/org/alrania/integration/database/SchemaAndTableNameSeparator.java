package org.alrania.integration.database;

public final class SchemaAndTableNameSeparator {

    private final String schema;
    private final String table;

    /**
     * Parses a qualified database table into a separate database schema and table
     * (or database object) name.
     * <p>
     * This function tries to handle all of the following: table, schema.table, [table],
     * [schema].[table].
     */
    public SchemaAndTableNameSeparator(final String tableName, final BeginEndQuote quotes) {
        // If unescaping leaves the name unchanged, the separator is a plain ".",
        // otherwise it is "end.begin".
        final String unescapedTableName = quotes.unescapeName(tableName);
        // With SQL_SERVER, "[dbo].[t]" unescapes to "dbo].[t" and is split at "].[" into "dbo" and
        // "t". An unquoted "dbo.t" is split at its first ".".
        final String separator = unescapedTableName.equals(tableName)? "." : quotes.end + "." + quotes.begin;
        int i = unescapedTableName.indexOf(separator);
        if (i >= 0) {
            schema = unescapedTableName.substring(0, i);
            table = unescapedTableName.substring(i+separator.length());
        } else {
            // No separator means no schema, and the whole unescaped name is the table.
            schema = null;
            table = unescapedTableName;
        }
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

}
