/*
 * Wraps another NameGenerator and backslash-escapes table and column names that begin and end with
 * a double quote, so they can appear inside a script string literal; other names pass through
 * unchanged.
 */
package com.alrania.integration.client.ui.script.fcn.db.sql;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.database.ui.sqlbuilder.NameGenerator;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;

final class QuoteEscapingNameGenerator implements NameGenerator {

    private final NameGenerator impl;

    public QuoteEscapingNameGenerator(NameGenerator impl) {
        this.impl = impl;
    }

    @Override
    public String getTableName(DatabaseObject table) {
        return escapeQuotes(impl.getTableName(table));
    }

    private static String escapeQuotes(String s) {
        // Example: "Orders" in quotes loses its final quote and becomes \"Orders\".
        if (s.startsWith("\"") && s.endsWith("\"")) {
            return "\\" + StringUtils.removeEnd(s, "\"") + "\\\"";
        }
        return s;
    }

    @Override
    public String getColumnName(DatabaseColumn column) {
        return escapeQuotes(impl.getColumnName(column));
    }

}
