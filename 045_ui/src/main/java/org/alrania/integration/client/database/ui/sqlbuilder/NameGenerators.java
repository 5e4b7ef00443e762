package org.alrania.integration.client.database.ui.sqlbuilder;

import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * Use {@link #forDatabase(org.alrania.integration.database.driver.DriverDescriptor, BeginEndQuote)} to get
 * an appropriate name generator for a specific database.
 */
public final class NameGenerators {

    /**
     * A generator that does not quote names but traces back to {@link DatabaseObject#getName()} and
     * {@link DatabaseColumn#getName()}.
     */
    public static final NameGenerator SIMPLE = new NameGenerator() {

        @Override
        public String getTableName(DatabaseObject table) {
            return table.getName();
        }

        @Override
        public String getColumnName(DatabaseColumn column) {
            return column.getName();
        }
    };

    /**
     * Returns a name generator for the given driver and quote.
     * 
     * @param driver The driver of the database to get a name generator for.
     * @param beginEndQuote The quote of the database to get a name generator for.
     * @return A name generator for this database.
     */
    public static NameGenerator forDatabase(DriverDescriptor driver, BeginEndQuote beginEndQuote) {
        // Returns a new generator on each call; nothing is cached.
        return new Impl(driver, beginEndQuote);
    }

    private static class Impl implements NameGenerator {

        private final DriverDescriptor driver;
        private final BeginEndQuote beginEndQuote;

        public Impl(DriverDescriptor driver, BeginEndQuote beginEndQuote) {
            this.driver = driver;
            this.beginEndQuote = beginEndQuote;
        }

        @Override
        public String getTableName(DatabaseObject table) {
            return encloseInQuotesIfNeeded(table.getName());
        }

        private String encloseInQuotesIfNeeded(String plainName) {
            // A name that needs quoting is escaped by the given quote, so the quote must be
            // non-null whenever such a name occurs. Other names pass through unchanged.
            return needsQuotes(plainName) ? beginEndQuote.escapeName(plainName) : plainName;
        }

        private boolean needsQuotes(String name) {
            // Unquoted, a space, dot or comma would split the name into several tokens. PostgreSQL
            // folds unquoted identifiers to lower case, so a name like "Orders" must be quoted
            // there to keep its case.
            return name.contains(" ") //$NON-NLS-1$
                    || name.contains(".") //$NON-NLS-1$
                    || name.contains(",") //$NON-NLS-1$
                    || driver.isProbablyPostgreSQL() && !name.equals(name.toLowerCase());
        }

        @Override
        public String getColumnName(DatabaseColumn column) {
            return encloseInQuotesIfNeeded(column.getName());
        }
    }

    private NameGenerators() { /* Prevent instantiation */
    }
}
