/*
 * Decides whether a database structure's table names carry a schema prefix, either through the
 * structure's explicit flag or by checking each table name.
 */
package org.alrania.integration.data.structure.database;

import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;

public final class DbStructureUtils {

    public static boolean isSchemaNameIncluded(DatabaseStructure structure)
    {
    	// The explicit flag wins. Table names are inspected only when it is false.
    	if (structure.getIncludeSchemaName()) {
    		return true;
    	}

        BeginEndQuote quote = structure.getBeginEndQuote();
        for (DatabaseObject table : structure.getDatabaseObjects())
        {
            String tableName = table.getName();
            String schema = table.getSchema();
            if (schema != null && schema.length() > 0)
            {
                // The prefix is the quoted schema plus a dot. If escapeName leaves "sales"
                // unchanged, then "sales.ORDERS" matches, because it starts with "sales." and is
                // longer than it.
                schema = quote.escapeName(schema);
                schema += ".";
                int schemaLen = schema.length();
                // The length check stops a name that is only the prefix, such as "sales.", from
                // counting.
                if (tableName.length() > schemaLen &&
                    tableName.startsWith( schema ))
                {
                    return true;
                }
            }
        }
        return false;
    }

    private DbStructureUtils() { /* do not construct */ }

}
