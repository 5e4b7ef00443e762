/*
 * Guesses a database's begin and end quote strings from object names that contain their schema,
 * returning the first guess any object yields, or BLANK when none does. A name qualifies only when
 * its non-empty schema appears in it and is followed, after exactly one character, by a dot. The
 * begin quote is the name's first character and the end quote is that one character.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import org.apache.axis.utils.StringUtils;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;

final class BeginEndQuoteGuesser {

    public static BeginEndQuote guess(DatabaseObject[] objects) {
        for (DatabaseObject object : objects) {
            BeginEndQuote beginEndQuote = guess(object);
            if (beginEndQuote != null) {
                return beginEndQuote;
            }
        }
        return BeginEndQuote.BLANK;
    }

    static BeginEndQuote guess(DatabaseObject object) {
        String schema = object.getSchema();
        if (StringUtils.isEmpty(schema)) {
            return null;
        }
        String tableName = object.getName();
        int schemaStart = tableName.indexOf(schema);
        if (schemaStart == -1) {
            return null;
        }
        // For [dbo].[t] with schema dbo: schemaStart is 1 and tableStart is 4, and the dot is at
        // 5, so begin is "[" and end is "]".
        int tableStart = schemaStart + schema.length();
        int startOfTableName = tableName.indexOf('.', tableStart);
        if (startOfTableName != tableStart + 1) {
            return null;
        }
        return createQuotes(tableName, tableStart, startOfTableName);
    }

    private static BeginEndQuote createQuotes(String fullName, int tableStart, int tableEnd) {
        return BeginEndQuote.fromStrings(String.valueOf(fullName.charAt(0)), fullName.substring(tableStart, tableEnd));
    }

    // Prevent instantiation
    private BeginEndQuoteGuesser() {
    }
}
