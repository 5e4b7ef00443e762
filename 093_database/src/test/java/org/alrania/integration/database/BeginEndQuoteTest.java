/*
 * Checks that getSimpleName undoes getQualifiedName when there is no schema. A table named with
 * the SQL_SERVER qualified form of orders gives back plain orders.
 */
package org.alrania.integration.database;

import static org.junit.Assert.assertEquals;

import org.alrania.integration.database.info.DatabaseTable;
import org.junit.Test;

public class BeginEndQuoteTest {

    @Test
    public void aNameQualifiedWithoutSchemaGivesBackItsSimpleName() {
        BeginEndQuote quotes = BeginEndQuote.SQL_SERVER;
        DatabaseTable table = new DatabaseTable(quotes.getQualifiedName(null, "orders"), null);
        assertEquals("orders", quotes.getSimpleName(table));
    }
}
