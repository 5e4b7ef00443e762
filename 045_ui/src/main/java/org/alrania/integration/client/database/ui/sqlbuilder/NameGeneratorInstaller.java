package org.alrania.integration.client.database.ui.sqlbuilder;

import java.awt.EventQueue;

import org.alrania.integration.database.BeginEndQuote;

/**
 * Model listener that updates the name generator of the SQL input area based on the database's
 * quotes.
 */
public final class NameGeneratorInstaller extends DbObjectsModelListener.Adapter {

    private final SqlInputArea inputArea;

    public NameGeneratorInstaller(SqlInputArea inputArea) {
        this.inputArea = inputArea;
    }

    @Override
    public void beginEndQuotesChanged(DbObjectsModel source, BeginEndQuote beginEndQuotes) {
        // The generator is built on the notifying thread. Only installing it on the input area is
        // deferred to the event dispatch thread, as Swing components require.
        final NameGenerator generator = NameGenerators.forDatabase(source.getDriver(),
                beginEndQuotes);
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                inputArea.setNameGenerator(generator);
            }
        });
    }
}
