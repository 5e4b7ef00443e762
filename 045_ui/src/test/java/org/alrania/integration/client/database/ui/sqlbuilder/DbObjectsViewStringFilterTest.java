/*
 * Builds a filter from the text "Ord* ID", a wildcard table name followed by a column name. The
 * test checks that acceptsTable keeps Orders, which the wildcard matches, and rejects Customers.
 */
package org.alrania.integration.client.database.ui.sqlbuilder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.alrania.integration.database.info.DatabaseTable;
import org.junit.Test;

/**
 * The filter typed above the tables of the SQL builder (FilterControl).
 */
public class DbObjectsViewStringFilterTest {

    @Test
    public void aWildcardTableNameFollowedByAColumnFindsTheTable() {
        DbObjectsViewStringFilter filter = new DbObjectsViewStringFilter("Ord* ID");

        assertTrue(filter.acceptsTable(new DatabaseTable("Orders", "")));
        assertFalse(filter.acceptsTable(new DatabaseTable("Customers", "")));
    }
}
