package org.alrania.integration.data.structure.database;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;

import java.util.StringTokenizer;

import org.alrania.integration.database.BeginEndQuote;

/**
 * <p>
 * A class for parsing a DBTables string and keeping track of the number
 * of times each table is referenced.
 * </p>
 * <p>
 * References to tables may include a schema name.  For example,
 * "schemaName"."tableName" or schemaName.tableName.
 * </p>
 */
public final class TableUsage {

    /**
     * Counts each escaped table name once per reference, so duplicates add up. Lookups must use
     * the same escaped form the parser returns.
     */
    private final Multiset<String> usage = HashMultiset.create();

    private boolean schemaIncluded;

    /**
     * Parses each table in the DBTables string and adds it to our usage
     * bookkeeping.
     *
     * @param method the pull method's DBTables
     * @param quote the type of SQL escaping being used by the table
     */
    public TableUsage(DbTables method, BeginEndQuote quote) {

        parse(method, quote);
    }

    /**
     * Returns how many times the table was seen during the parse of
     * the DBTables string.
     *
     * @param table the name of the table to look for
     *
     * @return the number of times the table was seen
     */
    public int getUsageCount(String table) {

        return usage.count(table);
    }

    /**
     * Returns whether any of the tables included a schema name.
     *
     * @return whether any of the tables included a schema name
     */
    public boolean isSchemaIncluded() {

        return schemaIncluded;
    }

    private void parse(DbTables method, BeginEndQuote quote) {

        String tables = method.getTables();
        // An empty DBTables string still yields one entry, an empty name.
        for (String table : tables.split(",")) {
            Parser parser = new Parser(table, quote);
            String escaped = parser.parse();
            // Once any entry carries a schema this flag stays true; later entries never clear it.
            if (parser.isSchemaIncluded()) {
                schemaIncluded = true;
            }
            usage.add(escaped);
        }
    }

    private static class Parser {

        private final String toParse;
        private final BeginEndQuote quotes;
        private final boolean isWrappedInBeginEndQuote;
        private final boolean wasSpaceEscaped;

        private String currentEntity;
        private String tableName;
        private String schemaName;
        private boolean insideQuotes;
        private boolean done;

        public Parser(String tableToParse, BeginEndQuote quote) {

            quotes = quote;
            toParse = removePaddingQuotes(tableToParse);
            // The begin quote must be non-empty because startsWith("") is true for every string.
            isWrappedInBeginEndQuote =
                quote.begin.length() > 0 && toParse.startsWith(quotes.begin);

            // if removing the padding quotes changed the string, spaces in
            // it were escaped and belong to the name
            wasSpaceEscaped = !toParse.equals(tableToParse);
        }

        public boolean isSchemaIncluded() {

            return schemaName != null;
        }

        public String parse() {

            reset();

            // because unquoted spaces are not allowed, when we encounter an
            // unquoted space the field value is completed
            String separators = getSeparators(quotes, isWrappedInBeginEndQuote);

            // Returning the delimiters as tokens lets the loop below dispatch on space, dot and
            // quote characters.
            StringTokenizer tokenizer =
                new StringTokenizer(toParse, separators, true);

            // Parsing stops at the first space that is neither quoted nor escaped, and the rest of
            // the entry is ignored. For example, "orders extra" counts as "orders".
            while (!done && tokenizer.hasMoreTokens()) {

                String token = tokenizer.nextToken();

                // Begin is tested before end, so when both quotes are the same character every
                // quote token goes to handleBeginQuote.
                if (isWrappedInBeginEndQuote && token.equals(quotes.begin)) {
                    handleBeginQuote();
                } else if (isWrappedInBeginEndQuote && token.equals(quotes.end)) {
                    handleEndQuote();
                } else if (token.equals(" ")) {
                    handleSpace();
                } else if (token.equals(".")) {
                    handleDot();
                } else {
                    currentEntity += token;
                }
            }

            // Trailing text that no end quote closed becomes the table name. If a quote already
            // set the table name, that text is dropped.
            if (tableName == null) {
                tableName = currentEntity;
            }

            return getParseResult();
        }

        private void handleBeginQuote() {

            if (insideQuotes) {
                // With identical quotes, a second quote while inside a quoted part closes it.
                if (quotes.begin.equals(quotes.end)) {
                    // this is the end of the entity if the begin and end
                    // quotes match, we don't support escaping of quotes
                    handleEndQuote();
                } else {
                    currentEntity += quotes.begin;
                }
            } else {
                insideQuotes = true;
            }
        }

        private void handleEndQuote() {

            insideQuotes = false;

            // The first closed part is the table name. A second closed part with no dot between
            // them shifts the first to the schema, and the table is then taken from whatever text
            // follows.
            if (tableName == null) {
                tableName = currentEntity;
            } else {
                // two parts in a row, the first should be
                // considered a schema name
                schemaName = tableName;
                tableName = null;
            }

            currentEntity = "";
        }

        private void handleSpace() {

            if (insideQuotes || wasSpaceEscaped) {
                currentEntity += " ";
            } else {
                done = true;
            }
        }

        private void handleDot() {

            // A dot splits schema from table only outside quotes in a quoted entry. In an unquoted
            // entry the dot stays in the name, so schema.table counts as the single name
            // "schema.table".
            if (!(insideQuotes) && isWrappedInBeginEndQuote) {
                if (isWrappedInBeginEndQuote) {
                    schemaName = tableName;
                    tableName = null;
                    currentEntity = "";
                }
            } else {
                currentEntity += ".";
            }
        }

        private String getParseResult() {

            // always escape the pieces separately in case the escape-quotes
            // were not included when the DBTables was set
            if (schemaName != null) {
                // Schema-qualified names are always escaped part by part. A bare table is escaped
                // only when escapeNameIfNeeded decides to.
                return quotes.escapeName(schemaName) + "."
                     + quotes.escapeName(tableName);
            } else {
                return quotes.escapeNameIfNeeded(tableName);
            }
        }

        private String getSeparators(BeginEndQuote quote,
                                     boolean isWrappedInBeginEndQuote) {

            // Space and dot always separate tokens. The quote characters are added only for quoted
            // entries, and the end quote only when it differs from the begin quote.
            String separators = " .";
            if (isWrappedInBeginEndQuote) {
                separators += quote.begin;
                if (!quote.end.equals(quote.begin)) {
                    separators += quote.end;
                }
            }
            return separators;
        }

        private void reset() {

            schemaName = null;
            tableName = null;
            currentEntity = "";

            done = false;
            insideQuotes = false;
        }

        /*
         * read the table name from the unescaped string, keeping only the
         * part before the first space bracketed by quotes, and wrapping a
         * quoted schema-qualified name in quotes if it doesn't start with one.
         */
        private static String removePaddingQuotes(String toParse) {

            // Unescape first so the quote checks below see the literal characters. Everything from
            // the first quote-space-quote sequence onward is dropped, and the constructor compares
            // the result with the input to detect escaped spaces.
            String toParseUnescaped = DatabaseStructureUtils.unescape(toParse);

            // split on space bracketed quotes to handle the case of an
            // escaped space in the middle of the name
            String[] resplit = toParseUnescaped.split("\" \"");

            String tableName = resplit[0];

            // if the first part of the split is quoted in the middle
            // tack quotes on the beginning, this looks like a schema
            // was put in the beginning and then wrapped in quotes
            // "schemaName"."tableName"
            if (tableName.contains("\".\"")) {
                // For example, schema"."table becomes "schema"."table" so the parser sees it as
                // quoted.
                if (!tableName.startsWith("\"")) {
                    tableName = "\"" + tableName + "\"";
                }
            }

            return tableName;
        }
    }
}
