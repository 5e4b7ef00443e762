package org.alrania.integration.client.database.ui.sqlbuilder;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.EnumSet;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectType;
import org.alrania.integration.database.info.retriever.TableSearchFilter;
import org.alrania.string.StringMatcherPredicate;
import org.alrania.string.StringMatchers;
import org.alrania.string.WildcardStringMatcher;

/**
 * The purpose of this class is to split some string which is entered by the user into three
 * parts:
 * <ol>
 * <li>The string to be matched against tables.
 * <li>The string to be matched against columns.
 * <li>The filter for the layer of database info retrieval.
 * </ol>
 * Predicates that can be obtained from this class match the relevant strings case insensitively,
 * either by prefix, by exact name or by wildcards.
 */
public final class DbObjectsViewStringFilter implements DbObjectsViewFilter {

    private final Predicate<String> tableMatcher;
    private final Predicate<String> columnMatcher;
    private final TableSearchFilter infoProviderFilter;

    /**
     * Example: "ORD ID" gives an exact, case-insensitive table match on "ORD", a column prefix
     * "ID", and the provider filter "ORD". Plain "ORD" gives a table prefix match, accepts every
     * column, and sends the provider filter "ORD%".
     */
    public DbObjectsViewStringFilter(String filter) {
        Splitter splitter = new Splitter(filter);
        tableMatcher = splitter.getTableMatcher();
        columnMatcher = splitter.getColumnMatcher();
        infoProviderFilter = splitter.getInfoProviderFilter();
    }

    @Override
    public boolean acceptsTable(DatabaseObject table) {
        String tableName = table.getName();
        return tableMatcher.apply(tableName);
    }

    @Override
    public boolean acceptsColumn(DatabaseColumn column) {
        String columnName = column.getName();
        return columnMatcher.apply(columnName);
    }

    @Override
    public TableSearchFilter asInfoProviderFilter() {
        return infoProviderFilter;
    }

    private static class Splitter {

        private final StringBuilder tablePart = new StringBuilder();
        private final StringBuilder columnPart = new StringBuilder();
        /**
         * Switches from the table part to the column part only once, at the first space outside
         * brackets. Everything after that goes to the column part.
         */
        private StringBuilder currentPart = tablePart;
        private boolean tablePartIsDone;

        public Splitter(String input) {
            tokenize(input);
        }

        private void tokenize(String input) {
            // With returnDelims set, brackets and spaces come back as single-character tokens.
            // Brackets are dropped; spaces are kept in the text. The input must not be null.
            StringTokenizer tokenizer = new StringTokenizer(input, "[] ", true);
            boolean insideBracket = false;
            while (tokenizer.hasMoreTokens()) {
                String inputPart = tokenizer.nextToken();
                // StringTokenizer never returns an empty token, so the first character always
                // exists.
                switch (inputPart.charAt(0)) {
                    case '[':
                        insideBracket = true;
                        break;
                    case ']':
                        insideBracket = false;
                        break;
                    // A space inside brackets stays part of the name. For example, "[Order
                    // Details] ID" gives the table part "Order Details " and the column part "ID".
                    case ' ':
                        // The space is appended before switching parts, so a finished table part
                        // ends in a space. getMatcher relies on that trailing space to choose an
                        // exact match.
                        addToPart(inputPart);
                        if (!insideBracket) {
                            if (currentPart == tablePart) {
                                currentPart = columnPart;
                                tablePartIsDone = true;
                            }
                        }
                        break;
                    default:
                        addToPart(inputPart);
                }
            }
        }

        private void addToPart(String inputPart) {
            currentPart.append(inputPart);
        }

        /**
         * Extracts a predicate from the part before the first space outside of brackets.
         * 
         * @return The predicate.
         */
        public Predicate<String> getTableMatcher() {
            return getMatcher(tablePart.toString(), tablePartIsDone);
        }

        /*
         * Blank input matches everything, input with '*' is a wildcard pattern, a completed part
         * ending with a space must match exactly, anything else is a prefix.
         */
        private static Predicate<String> getMatcher(String inputPart, boolean isPartDone) {
            // Blank covers both the empty string and whitespace only.
            if (StringUtils.isBlank(inputPart)) {
                return Predicates.alwaysTrue();
            }
            if (inputPart.contains("*")) {
                return (Predicate) new StringMatcherPredicate(new WildcardStringMatcher(false),
                        isPartDone ? inputPart.trim() : inputPart);
            }
            // Column parts are always passed as not done, so they are only ever matched by prefix
            // or by wildcard.
            if (inputPart.endsWith(" ") && isPartDone) {
                return (Predicate) new StringMatcherPredicate(StringMatchers.EQUALS_IGNORE_CASE,
                        inputPart.trim());
            }
            return (Predicate) new StringMatcherPredicate(StringMatchers.STARTS_WITH_IGNORE_CASE, inputPart);
        }

        /**
         * Extracts a predicate from the part after the first space outside of brackets.
         * 
         * @return The predicate.
         */
        public Predicate<String> getColumnMatcher() {
            return getMatcher(columnPart.toString(), false);
        }

        public TableSearchFilter getInfoProviderFilter() {
            // The server-side search is limited to tables and views.
            EnumSet<DatabaseObjectType> types = EnumSet.of(DatabaseObjectType.TABLE,
                    DatabaseObjectType.VIEW);
            String tablePartTrimmed = tablePart.toString().trim();
            // An unfinished table part gets '%' appended, so the provider does a prefix search. A
            // finished part is sent trimmed, for an exact name.
            return new TableSearchFilter(tablePartIsDone ? tablePartTrimmed : tablePartTrimmed + "%",
                    types);
        }
    }
}
