/*
 * Encodes update-key columns and their values as qualifiedName=value entries, each ended by '^',
 * and decodes such a string back into UpdateValue objects by searching it once per column of a
 * DatabaseObject.
 */
package org.alrania.integration.data.structure.database;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;

final class UpdateValuesStringConverter {

    private static final String VALUE_SEPARATOR = "^";

    private UpdateValuesStringConverter() {
        // this is a utility class, can't be instantiated
    }

    /**
     * Columns and values are paired by index, so values needs at least as many entries as columns.
     * For example, id with 5 and code with X gives "id=5^code=X^".
     */
    public static String toString(DatabaseColumn[] columns, String[] values) {
        StringBuilder toReturn = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            DatabaseColumn column = columns[i];
            String value =          values[i];
            toReturn.append(column.getQualifiedName());
            toReturn.append("=");
            toReturn.append(value);
            toReturn.append(VALUE_SEPARATOR);
        }
        return toReturn.toString();
    }

    @SuppressWarnings("unchecked")
    public static UpdateValue[] fromString(String updateValuesString, DatabaseObject databaseObject) {
        // Without this, a final entry lacking its '^' would make substringBetween return null, and
        // that column would be silently dropped.
        if (!updateValuesString.endsWith(VALUE_SEPARATOR)) {
            // make sure the last value is terminated by a separator too
            updateValuesString = updateValuesString + VALUE_SEPARATOR;
        }

        List<UpdateValue> toReturn = Lists.newArrayList();

        // Columns missing from the string return null and are skipped, so the result follows the
        // order of getAllColumns.
        for (DatabaseColumn column : (List<DatabaseColumn>) (List) databaseObject.getAllColumns()) {
            String value = extractValueForColumn(column, updateValuesString);
            if (value != null) {
                // if we find a value, then this is an update key
                UpdateValue updateValue = new UpdateValue(column, value);
                toReturn.add(updateValue);
            }
        }

        return toReturn.toArray(new UpdateValue[toReturn.size()]);
    }

    private static String extractValueForColumn(DatabaseColumn column, String updateValuesString) {

        // This takes the text from the first "name=" up to the next '^', so a value ends at its
        // first '^'. An empty value yields "" rather than null and still produces an UpdateValue.
        return StringUtils.substringBetween(updateValuesString,
                                             column.getQualifiedName() + "=",
                                             VALUE_SEPARATOR);
    }
}
