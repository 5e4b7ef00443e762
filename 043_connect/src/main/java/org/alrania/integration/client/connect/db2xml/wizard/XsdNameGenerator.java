/*
 * Derives a suggested .xsd file name for a table or a SQL statement. For tables it joins the
 * optional database name, schema and table with dots and replaces Windows-illegal characters and
 * spaces with '_'. It then adds '_' when the result equals a reserved Windows name, and appends
 * ".xsd". For manual SQL statements it uses the guessed table name without any replacement.
 */
package org.alrania.integration.client.connect.db2xml.wizard;

import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.SchemaAndTableNameSeparator;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.ManualSqlStatement;
import org.alrania.util.file.WindowsFileNameValidator;

final class XsdNameGenerator {

    private final String dbName;
    private final BeginEndQuote quotes;

    private final Set<Character> invalidChars;
    private final Set<String> reservedWords;

    public XsdNameGenerator(String dbName, BeginEndQuote quotes) {
        this.dbName = dbName;
        this.quotes = quotes;

        invalidChars = Sets.newHashSet();
        for (char ch : WindowsFileNameValidator.illegalChars()) {
            invalidChars.add(ch);
        }
        // spaces are replaced as well
        invalidChars.add(' ');

        // Reserved words are stored lowercase so the check in getXsdName can ignore case by
        // lowercasing the built name.
        reservedWords = Sets.newHashSet();
        for (String word : WindowsFileNameValidator.reservedWords()) {
            reservedWords.add(word.toLowerCase());
        }
    }

    public String getXsdName(DatabaseObject databaseObject) {
        if (databaseObject instanceof ManualSqlStatement) {
            // Statement names skip character replacement and the reserved-word check.
            return prependDatabaseName(getNameFromSqlStatement((ManualSqlStatement) databaseObject));
        }

        StringBuilder builder = new StringBuilder();

        // The database prefix is part of the checked string, so its characters are replaced too;
        // for example, database "sales", schema "dbo" and table "my table" give
        // "sales.dbo.my_table.xsd".
        for (char ch : getNameToCheck(databaseObject).toCharArray()) {
            if (invalidChars.contains(ch)) {
                builder.append("_");
            } else {
                builder.append(ch);
            }
        }

        // Compares the whole prefixed name, ignoring case; a match gets "_" before the extension,
        // so a reserved word W becomes W_.xsd.
        if (reservedWords.contains(builder.toString().toLowerCase())) {
            builder.append("_");
        }

        builder.append(".xsd");

        return builder.toString();
    }

    private String prependDatabaseName(String xsdName) {
        return StringUtils.isEmpty(dbName) ? xsdName : dbName + "." + xsdName;
    }

    private String getNameFromSqlStatement(ManualSqlStatement statement) {
        String tableName = statement.guessTableName();
        if (StringUtils.isNotBlank(tableName)) {
            return tableName + ".xsd";
        }
        // A blank guess yields an empty base name, to which getXsdName still prepends the database
        // name.
        return "";
    }

    private String getNameToCheck(DatabaseObject databaseObject) {
        String fullname = databaseObject.getName();
        SchemaAndTableNameSeparator separator = new SchemaAndTableNameSeparator(fullname, quotes);

        String schema = separator.getSchema();
        String table = separator.getTable();

        String nameToCheck;
        if (StringUtils.isEmpty(schema)) {
            nameToCheck = table;
        } else {
            nameToCheck = schema + "." + table;
        }

        return prependDatabaseName(nameToCheck);
    }

}
