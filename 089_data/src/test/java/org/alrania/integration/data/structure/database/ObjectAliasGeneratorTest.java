/*
 * Checks that ObjectAliasGenerator passes over a candidate alias that is already the name of a
 * table in its list.
 */
package org.alrania.integration.data.structure.database;

import static org.junit.Assert.assertArrayEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseTable;
import org.junit.Test;

public class ObjectAliasGeneratorTest {

    @Test
    public void aliasNeverEqualsAnExistingTableName() {
        DatabaseObject orders = new DatabaseTable("Orders", "dbo");
        DatabaseObject orders1 = new DatabaseTable("Orders_1", "dbo");
        ObjectAliasGenerator generator = new ObjectAliasGenerator(BeginEndQuote.BLANK, ImmutableList.of(orders, orders1));

        // With a usage count of 2, the test expects a single alias. Orders_1 is already a table
        // given to the generator, so the expected alias moves on to Orders_2.
        generator.setTableUsage(ImmutableMap.of(orders, 2));
        assertArrayEquals(new String[] {"Orders_2"}, generator.getAllAliases(orders));
    }
}
