/*
 * Checks that adding schema names keeps a table that is already qualified, together with its usage
 * count.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import static org.junit.Assert.assertEquals;

import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseTable;
import org.junit.Test;

public class SelectedTablesTest {

    @Test
    public void withSchemaNameKeepsTablesThatAreAlreadyQualified() {
        DatabaseObject qualified = new DatabaseTable("[dbo].[LINES]", "dbo");
        SelectedTables selected = new SelectedTables();
        selected.setTableUsage(new DatabaseTable("ORDERS", "dbo"), 1);
        selected.setTableUsage(qualified, 2);

        // Both tables remain after the call, and the qualified one is still found by the same
        // object with usage 2.
        SelectedTables result = selected.withSchemaName(BeginEndQuote.SQL_SERVER);

        assertEquals(2, result.getIncludedTables().length);
        assertEquals(2, result.getUsageCount(qualified));
    }
}
