/*
 * Checks that SchemaAndTableNameSeparator, given the SQL_SERVER quotes, splits [dbo].[orders] at
 * the dot and strips the brackets from both parts.
 */
package org.alrania.integration.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SchemaAndTableNameSeparatorTest {

    @Test
    public void splitsABracketQuotedSchemaAndTable() {
        SchemaAndTableNameSeparator separated =
            new SchemaAndTableNameSeparator("[dbo].[orders]", BeginEndQuote.SQL_SERVER);
        assertEquals("dbo", separated.getSchema());
        assertEquals("orders", separated.getTable());
    }
}
