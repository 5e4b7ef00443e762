package org.alrania.integration.client.database.ui.sqlbuilder;

import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * Events are delivered synchronously on whatever thread changed the model. Listeners that touch
 * Swing components must hand off to the event dispatch thread, as NameGeneratorInstaller does.
 */
public interface DbObjectsModelListener {

    /**
     * Notifies listener about the fact that this model was completely reset and changed as a whole.
     * 
     * @param source The changed model.
     */
    void modelChanged(DbObjectsModel source);

    /**
     * Notifies listener about the fact that columns of a specific table were changed.
     * 
     * @param source The changed model.
     * @param table The affected table.
     */
    void tableChanged(DbObjectsModel source, DatabaseObject table);

    /**
     * Notifies listener about the fact that begin end quotes were changed.
     * 
     * @param source The changed model.
     * @param beginEndQuotes The new begin end quotes.
     */
    void beginEndQuotesChanged(DbObjectsModel source, BeginEndQuote beginEndQuotes);

    /**
     * Has empty implementations, so subclasses override only the events they need.
     */
    public static abstract class Adapter implements DbObjectsModelListener {

        @Override
        public void modelChanged(DbObjectsModel source) {
            // Do nothing
        }

        @Override
        public void tableChanged(DbObjectsModel source, DatabaseObject table) {
            // Do nothing
        }

        @Override
        public void beginEndQuotesChanged(DbObjectsModel source, BeginEndQuote beginEndQuotes) {
            // Do nothing
        }
    }
}
