/*
 * Converts update-key columns to and from a comma-separated string of qualified column names, and
 * resolves names back to the matching columns of a DatabaseObject.
 */
package org.alrania.integration.data.structure.database;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;

final class UpdateKeyStringConverter {

    private UpdateKeyStringConverter() {
        // private constructor, this is a utility class
    }

    /**
     * Each name is followed by a comma, so keys a and b give "a,b,"; fromString accepts this
     * because split drops trailing empty entries.
     */
    public static String toString(Collection<DatabaseColumn> updateKeys) {
        StringBuilder toReturn = new StringBuilder();
        for (DatabaseColumn key : updateKeys) {
            toReturn.append(key.getQualifiedName());
            toReturn.append(",");
        }
        return toReturn.toString();
    }

    @SuppressWarnings("unchecked")
    public static DatabaseColumn[] fromString(String updateKeyString, DatabaseObject databaseObject) {

        List<DatabaseColumn> toReturn = Lists.newArrayList();

        String[] keysAsStrings = updateKeyString.split(",");
        if (keysAsStrings.length > 0) {
            // collect the key names for lookup by qualified column name
            Set<String> asSet = Sets.newHashSet(keysAsStrings);
            // The result follows the order of getAllColumns, not the string. A name that matches
            // no column is dropped, and a repeated name still yields its column once.
            for (DatabaseColumn column : (List<DatabaseColumn>) (List) databaseObject.getAllColumns()) {
                if (asSet.contains(column.getQualifiedName())) {
                    toReturn.add(column);
                }
            }
        }

        return toReturn.toArray(new DatabaseColumn[toReturn.size()]);
    }
}
