/*
 * Checks that BuildTree moves a relation added first at root level under the parent that a later
 * relation names for it, keeping its children and data. The asserts require the item returned for
 * ("customers", "orders") to be the orders item, now under customers, with the lines item still as
 * its child.
 */
package org.alrania.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class BuildTreeTest {

    @Test
    public void tableAddedAsTopLevelMovesUnderItsParentWhenARelationNamesIt() {
        BuildTree<String> tree = new BuildTree<String>();
        tree.addRelation("orders", null);
        TreeItem<String> lines = tree.addRelation("orders", "lines");
        lines.add("orders->lines");
        TreeItem<String> customers = tree.addRelation("customers", "orders");

        TreeItem<String> root = tree.getRoot();
        // After the move the root holds only the customers item, since orders left the root.
        assertEquals(1, root.getChildren().size());
        assertSame(root.getChildren().get(0).getChildren().get(0), customers);
        assertEquals("customers", root.getChildren().get(0).getName());
        assertSame(lines, customers.getChildren().get(0));
        assertEquals("orders->lines", lines.getData().get(0));
    }
}
